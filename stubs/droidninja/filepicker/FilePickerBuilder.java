/*
 * Stand-in for droidninja.filepicker.FilePickerBuilder (the droidninja FilePicker library, not
 * served here): only the members the app calls. pickPhoto opens the stand-in FilePickerActivity
 * for result with request code 233; it picks one image, and offers no camera tile or folder view.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FilePickerBuilder {

    static final int REQUEST_CODE_PHOTO = 233;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedPhotos) {
        return this;
    }

    public FilePickerBuilder setCameraPlaceholder(int drawable) {
        return this;
    }

    public FilePickerBuilder showFolderView(boolean status) {
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean status) {
        return this;
    }

    public void pickPhoto(Activity context) {
        context.startActivityForResult(new Intent(context, FilePickerActivity.class), REQUEST_CODE_PHOTO);
    }
}
