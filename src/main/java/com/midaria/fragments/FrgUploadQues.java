/*
 * Lets a student send a question as an image. The screen shows the chosen curriculum, class and
 * subject, lets the user pick another photo, and uploads the ids plus the file as a multipart
 * POST. onCreateView reads the ids, names and image path from the arguments bundle, so that bundle
 * must be set before the view is created. The photo picker is launched on the host activity, and a
 * picked path comes back through the OnFileSelect callbacks, which are reachable through the
 * static onFileSelect reference. Submitting asks for confirmation first; uploadQues then posts
 * and, on a true status, opens StudentHome.
 */
package com.midaria.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.interfaces.OnActivityInterface;
import com.midaria.interfaces.OnFileSelect;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FrgUploadQues extends Fragment implements View.OnClickListener, OnActivityInterface, OnFileSelect {

    /**
     * Filled only by the seven-argument constructor; the values shown on screen and sent to the
     * server come from the arguments bundle instead.
     */
    private String curriculum_id, class_id, sub_id, curriculum_name, class_name, subject_name;
    /**
     * Ids read from the arguments bundle in onCreateView and sent as form fields by getParameters.
     */
    String curr_Id, classId, subjectId;
    View view;
    Context mContext;
    /**
     * image_Url holds the path that getParameters uploads and has no default, so it is null until
     * onCreateView reads the bundle; profileImageUrl starts empty and changes only in the
     * constructor and onImageSelectSucess.
     */
    String profileImageUrl = "", fileName = "", image_Url;
    TextView lbl1, lbl2, lbl3, txt_curriculum, txt_class, txt_subject, image_path;
    Button btn_submit;
    ImageView img_refresh;
    /**
     * Being static, this points at whichever instance last created its view, and it keeps that
     * instance reachable after the view is gone.
     */
    public static OnFileSelect onFileSelect;
    /**
     * Handed to the picker as the preselected files; nothing in this class adds to it, so the
     * picker opens with nothing selected.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    Activity mActivity;

    public FrgUploadQues() {
    }

    /**
     * Stores its arguments in fields only and calls no setArguments, so onCreateView still needs a
     * bundle supplied by the caller.
     */
    public FrgUploadQues(String curriculum_id, String class_id, String sub_id,
                         String curriculum_name, String class_name, String subject_name, String image_url) {
        this.curriculum_id = curriculum_id;
        this.class_id = class_id;
        this.sub_id = sub_id;
        this.curriculum_name = curriculum_name;
        this.class_name = class_name;
        this.subject_name = subject_name;
        this.profileImageUrl = image_url;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout's root layout parameters are ignored at inflation time.
        view = inflater.inflate(R.layout.frg_upload_img, null);
        mContext = getActivity();
        mActivity = getActivity();
        // Registered here, so picked paths can reach this instance only after its view has been
        // created.
        onFileSelect = this;
        // getArguments returns null when no bundle was set, and the reads below would then throw,
        // so callers must always supply one with these keys.
        Bundle bundle = this.getArguments();
        curr_Id = bundle.getString("curriculum_id");
        classId = bundle.getString("class_id");
        // Read under the key subject_id, while FrgWriteQues stores the same id under sub_id.
        subjectId = bundle.getString("subject_id");

        String curr_Name = bundle.getString("curriculum_name");
        String class_Name = bundle.getString("class_name");
        String sub_Name = bundle.getString("subject_name");
        // This value is what gets uploaded unless onImageSelect later replaces it.
        image_Url = bundle.getString("profileImageUrl");

        // initView must run before the setText calls, since it is what looks up the text views.
        initView();
        txt_curriculum.setText(curr_Name);
        txt_class.setText(class_Name);
        txt_subject.setText(sub_Name);

        // Only the last path segment is displayed; for example, /storage/q/q1.jpg shows as q1.jpg.
        // A null image_Url makes the File constructor throw here.
        File imageFile = new File(image_Url);
        fileName = imageFile.getName();
        image_path.setText(fileName);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up every view from the inflated layout, so it depends on onCreateView having assigned
     * view; it also wires both clickable views to onClick and applies fonts.
     */
    private void initView() {
        txt_curriculum = view.findViewById(R.id.txt_curriculum);
        txt_class = view.findViewById(R.id.txt_class);
        txt_subject = view.findViewById(R.id.txt_subject);
        lbl1 = view.findViewById(R.id.lbl1);
        lbl2 = view.findViewById(R.id.lbl2);
        lbl3 = view.findViewById(R.id.lbl3);
        image_path = view.findViewById(R.id.image_path);
        img_refresh = view.findViewById(R.id.img_refresh);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        img_refresh.setOnClickListener(this);
        setFonts();
    }

    /**
     * Uses mContext, which onCreateView assigns before initView calls this.
     */
    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, lbl1);
        utility.FontOSansRegular(mContext, lbl2);
        utility.FontOSansRegular(mContext, lbl3);
        utility.FontOSansLight(mContext, txt_curriculum);
        utility.FontOSansLight(mContext, txt_class);
        utility.FontOSansLight(mContext, txt_subject);
        utility.FontOSansLight(mContext, image_path);
    }

    private void setData() {
        txt_curriculum.setText(curriculum_name);
        txt_class.setText(class_name);
        txt_subject.setText(subject_name);
        File imageFile = new File(profileImageUrl);
        fileName = imageFile.getName();
        image_path.setText(fileName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The upload runs only if the user confirms the dialog; dismissing it sends nothing.
            case R.id.btn_submit:
                new ConfirmDialog(mContext, AppConstants.askQuestionReedem, true, new DialogResponseListener() {
                    @Override
                    public void onDialogResponse(boolean isResponseOk, Object response) {
                        if (isResponseOk) {
                            uploadQues();
                        }
                    }
                }).show();
                break;
            case R.id.img_refresh:
                refreshImage();
                break;
        }
    }

    /**
     * Sends the multipart entity built by getParameters to the custom question endpoint with
     * headers enabled and a progress message shown, then handles the JSON reply in the listener.
     */
    void uploadQues() {
        new AsyncController(mActivity)
                .setUrl(AppConstants.customQues)
                .setMethodType(new AppConstants().Method_Post)
                .setHeaderStatus(true)
                .setFileParameters(getParameters())
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println("MidaRiaResponse :  " + response.toString());
                        JSONObject rootObject;
                        try {
                            // A reply that is not valid JSON, or one with no msg field, throws
                            // here or below, and the catch only prints the trace, so the user sees
                            // no message.
                            rootObject = new JSONObject(response.toString());
                            Utility utility = new Utility();
                            String status = new Utility().GetStatus(mActivity, response.toString());
                            // Success is decided by the status extracted by GetStatus, compared
                            // case-insensitively with statusTrue.
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));
                                // On success, a fresh StudentHome is started and the host activity
                                // is finished, which also removes this fragment.
                                startActivity(new Intent(mActivity, StudentHome.class));
                                mActivity.finish();
                            } else {
                                // On any other status, the server's msg is shown and the user
                                // stays on this screen to retry.
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithFileParameter();
    }

    MultipartEntity getParameters() {
        // BROWSER_COMPATIBLE mode writes parts the way a browser form post does, which the
        // endpoint receives as ordinary form fields plus a file field.
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            mpEntity.addPart("curriculum_id", new StringBody(curr_Id));
            mpEntity.addPart("class_id", new StringBody(classId));
            mpEntity.addPart("subject_id", new StringBody(subjectId));
            // The file part is added only for a non-blank path; for example, "  " trims to length
            // 0, so only the three id fields are sent.
            if (image_Url.trim().length() > 0) {
                mpEntity.addPart("file", new FileBody(new File(image_Url)));
            }

        } catch (Exception e) {
            // If building a part fails, the entity is still returned with whatever parts were
            // added before the failure, and the upload proceeds with it.
            e.printStackTrace();
        }
        return mpEntity;
    }

    void refreshImage() {

        // The three checks are joined with &&, so a false from the storage-write check stops the
        // other two from running, and the picker opens only when all three return true.
        if (new Utility().checkAndGrantPermission(mContext,
                AppConstants.permissionGalleryForWriting, AppConstants.runtimePermissionCodeAfterGallery,
                "Gallery permission is required to uploading picture") &&
                new Utility().checkAndGrantPermission(mContext, AppConstants.permissionGalleryForReading,
                        AppConstants.runtimePermissionCode,
                        "Gallery permission is required to upload  picture") &&
                new Utility().checkAndGrantPermission(mContext, AppConstants.permissionsCamera,
                        AppConstants.runtimePermissionCode,
                        "Camera permission is required to take picture")) {
            // Only the _ID column is requested, because the cursor is used just to count gallery
            // images.
            String[] projection = {MediaStore.Images.ImageColumns._ID};
            Cursor cursor = getActivity().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            // Throws if the provider did not return the _ID column.
            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            // The count is taken and the cursor closed before any picker is shown, so no cursor
            // stays open while the picker is in front.
            int size = cursor.getCount();
            cursor.close();
            if (size == 0) {
                // Empty gallery: store the app logo so the picker has at least one image
                Drawable drawable = getResources().getDrawable(R.drawable.app_logo);
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                String ImagePath = MediaStore.Images.Media.insertImage(
                        getActivity().getContentResolver(), bitmap, "Midaria", "Midaria");
                Uri uri = Uri.parse(ImagePath);
                // One photo at most, with a camera tile and a folder view; the result is delivered
                // to the host activity, not to this fragment.
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles(photoPaths)
                        .setCameraPlaceholder(R.drawable.camera_icon)
                        .showFolderView(true).enableCameraSupport(true).pickPhoto(mActivity);
            } else {
                // Same picker setup as the empty-gallery branch, without first storing an image.
                FilePickerBuilder.getInstance().setMaxCount(1)
                        .setSelectedFiles(photoPaths)
                        .setCameraPlaceholder(R.drawable.camera_icon)
                        .showFolderView(true).enableCameraSupport(true).pickPhoto(mActivity);
            }
        }
    }

    /**
     * Updates profileImageUrl and the displayed name, but not image_Url, so a path delivered here
     * is not what getParameters uploads.
     */
    @Override
    public void onImageSelectSucess(String imageUrl) {
        profileImageUrl = imageUrl;
        Log.e("ImageUrl", "" + imageUrl);

        File imageFile = new File(profileImageUrl);
        fileName = imageFile.getName();
        image_path.setText(fileName);
    }

    private void checkImageSize(String profileImageUrl) {
        File file = new File(profileImageUrl);
        Log.e("ImageUrl", "" + file.getAbsolutePath());
        long fileSizeInBytes = file.length();
// Convert the bytes to Kilobytes (1 KB = 1024 Bytes)

        long fileSizeInKB = fileSizeInBytes / 1024;
// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
        long fileSizeInMB = fileSizeInKB / 1024;

        if (fileSizeInMB > 1) {
            Utility.showToast(getActivity(), Utility.checkImageSize);
        } else {
            Bitmap bitmap = StringToBitMap(profileImageUrl);
            Uri uri = Uri.parse(file.getPath());
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
     * callers get null both for that case and for a caught exception.
     */
    public Bitmap StringToBitMap(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return bitmap;
    }

    /**
     * Replaces image_Url, so the next upload sends this file, and refreshes the displayed name to
     * match.
     */
    @Override
    public void onImageSelect(String imageUrl) {
        image_Url = imageUrl;
        Log.e("ImageUrl", "" + imageUrl);

        File imageFile = new File(image_Url);
        fileName = imageFile.getName();
        image_path.setText(fileName);
    }
}
