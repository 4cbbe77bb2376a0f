package com.midaria.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.midaria.interfaces.OnActivityInterface;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.io.File;
import java.util.ArrayList;

import droidninja.filepicker.FilePickerBuilder;

/**
 * Lets the user pick one image with the photo picker and hands its absolute file path to
 * successImageSelect, then closes. Cancelling closes without a callback.
 */
public class ImageSelect extends AppCompatActivity {

    /**
     * Set by the caller right after startActivity, so it is read only once a picture is chosen.
     */
    public static OnActivityInterface successImageSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the picker is already open.
        if (savedInstanceState == null) {
            if (new Utility().checkAndGrantPermission(this, AppConstants.permissionGalleryForReading,
                    AppConstants.runtimePermissionCodeAfterGallery,
                    "Gallery permission is required to upload picture")) {
                pickImage();
            }
        }
    }

    void pickImage() {
        FilePickerBuilder.getInstance().setMaxCount(1).pickPhoto(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.runtimePermissionCodeAfterGallery) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 233) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photoPaths != null && photoPaths.size() >= 1 && successImageSelect != null) {
                    successImageSelect.onImageSelectSucess(new File(photoPaths.get(0)).getAbsolutePath());
                }
            }
            finish();
        }
    }
}
