/*
 * Lets a teacher add an address and a profile picture, posts both as a multipart request, and then
 * opens the teacher home screen. The picture path comes back through onImageSelectSucess after
 * ImageSelect is started. It is size-checked and then stored in profileImageUrl, which validate
 * and getParameters both read. The skip button goes straight to the home screen without sending
 * anything.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.activity.ImageSelect;
import com.midaria.activity.TeacherHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.OnActivityInterface;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/*
@desc  : Lets the teacher enter an address and upload a profile image.
 */

public class FrgTeachUploadProfileImage extends Fragment implements View.OnClickListener,OnActivityInterface {
    Activity activity;
    Context mContext;
    View view;
    AppConstants appConstants = new AppConstants();

    TextView txt_lbl_address, btn_skip, txt_label;
    EditText txt_address;
    ImageView btn_upload_image;
    Button btn_next;

    SimpleDraweeView userImage;

    // Picture related variables
    String profileImageUrl="";

    Utility utility = new Utility();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = (inflater.inflate(R.layout.frg_teach_upload_profile_image, null));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        initView();
        setFonts();
        setListners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void initView() {

        userImage = view.findViewById(R.id.userImage);
        txt_lbl_address = view.findViewById(R.id.txt_lbl_address);
        txt_label = view.findViewById(R.id.txt_label);
        txt_address = view.findViewById(R.id.txt_address);
        btn_upload_image = view.findViewById(R.id.btn_upload_image);
        btn_skip = view.findViewById(R.id.btn_skip);
        btn_next = view.findViewById(R.id.btn_next);
    }

    private void setFonts() {
        Utility util = new Utility();
        util.FontOSansBold(mContext,txt_lbl_address);
        util.FontOSansBold(mContext, btn_skip);

        util.FontOSansRegular(mContext,txt_address);
        util.FontOSansRegular(mContext,txt_label);
    }

    private void setListners() {
        btn_upload_image.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_skip.setOnClickListener(this);
    }

    /**
     * Requires an address first and then a chosen image. Either failure returns false, so
     * updateProfile is not called.
     */
    private boolean validate() {
        Utility utility = new Utility();
        if (!utility.hasText(mContext, txt_address, utility.Address))
            return false;
       if (profileImageUrl.length() <= 0) {
            utility.showCustomAlert(mContext, utility.ImageF);
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload_image:
                // This fragment is assigned to ImageSelect's static successImageSelect field, so
                // the chosen path reaches onImageSelectSucess.
                startActivity(new Intent(getActivity(),ImageSelect.class));
                ImageSelect.successImageSelect=this;
                break;
            case R.id.btn_next:
                if (validate()){
                    updateProfile();
                }
                break;
            case R.id.btn_skip:
                // finish closes the host activity, so Back from the home screen does not return
                // here.
                startActivity(new Intent(getActivity(), TeacherHome.class));
                getActivity().finish();
                break;
        }
    }

    void updateProfile() {
        // The request is sent as multipart file parameters from getParameters. On success it opens
        // TeacherHome and finishes the host; otherwise it shows the server's msg or the
        // server-error alert.
        new AsyncController(activity).setUrl(AppConstants.teachUpdateImage).setMethodType(new AppConstants().Method_Post).setFileParameters(getParameters()).setHeaderStatus(true).
                setProgressVisibility(true, new AppConstants().load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                System.out.println(response.toString());
                Utility utility = new Utility();
                try {
                    JSONObject rootObject = new JSONObject(response.toString());
                    if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                        startActivity(new Intent(getActivity(),TeacherHome.class));
                        getActivity().finish();

                    } else {
                        utility.showCustomAlert(mContext, rootObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    utility.showCustomAlert(mContext, new AppConstants().server_error);
                }
            }
        }).executeTaskWithFileParameter();
    }

    /**
     * Builds the multipart body. The address is sent as UTF-8 text, and the image is sent as a
     * file part named profile_pic.
     */
    MultipartEntity getParameters() {
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {

            if (txt_address != null)
                mpEntity.addPart("address", new StringBody(txt_address.getText().toString().trim(), Charset.forName("UTF-8")));

            // The file part is added only when a path was chosen. validate already requires one
            // before updateProfile runs.
            if (profileImageUrl.trim().length() > 0)
                mpEntity.addPart("profile_pic", new FileBody(new File(profileImageUrl)));
        } catch (Exception e) {
            // If a part cannot be built, the error is printed and the entity is returned with
            // whatever parts were already added.
            e.printStackTrace();
        }
        return mpEntity;
    }

    @Override
    public void onImageSelectSucess(String imageUrl) {
        Log.e("ImageUrl",""+imageUrl);
       checkImageSize(imageUrl);
    }
    /**
     * The size is reduced to whole megabytes by two integer divisions. For example, 1,900,000
     * bytes gives 1855 KB and then 1 MB, which is accepted. 2,097,152 bytes gives 2048 KB and then
     * 2 MB, which shows the size toast and leaves profileImageUrl unchanged.
     */
    private void checkImageSize(String imagePath) {
        File file = new File(imagePath);
        Log.e("ImageUrl", "" + file.getAbsolutePath());
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        if (fileSizeInMB > 1) {
            Utility.showToast(getActivity(), Utility.checkImageSize);
        } else {
            profileImageUrl = imagePath;
            StringToBitMap(imagePath);
            Uri.parse(file.getPath());
            userImage.setImageURI(Uri.parse("file://" + new File(imagePath).toString()));

        }
    }
    /**
     * Decodes the file into a Bitmap. Any exception is caught and turned into a null return.
     */
    public Bitmap StringToBitMap(String filePath) {
        try {
            return BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
}
