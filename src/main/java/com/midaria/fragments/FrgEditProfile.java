/*
 * Edits the signed-in user's name, class and profile picture and uploads the changes. The form is
 * filled from the locally stored user detail and from FrgMyProfile.entity. The class spinner
 * starts with a placeholder and is replaced by the server's class list, then preselected to the
 * user's current class. An image chosen in ImageSelect comes back through onImageSelectSucess and
 * is accepted by size. On submit, validate and validateContents gate updateProfile, which posts a
 * multipart form. A successful update writes the returned user data to DbHelper and returns to the
 * previous screen.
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
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.activity.ImageSelect;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.StudClassAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.OnActivityInterface;
import com.midaria.model.DetailEntity;
import com.midaria.model.StudClassesList;
import com.midaria.parser.StudClassesParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FrgEditProfile extends Fragment implements View.OnClickListener, OnActivityInterface {
    View view;
    SimpleDraweeView userImage;
    private Context mContext;
    Spinner sp_class;
    Activity activity;
    EditText userName;
    TextView txt_school_name, txt_curriculum, txt_school_city, profile_head, profile_img_head, academic_head;
    Button btn_edit;
    StudClassAdapter studClassAdapter;
    ArrayList<StudClassesList> classesLists = new ArrayList<>();
    /**
     * Set only when the spinner selects a position other than 0, so it keeps its previous value
     * when the placeholder is chosen.
     */
    public static String class_s;
    /**
     * Path of the chosen image; while it is blank, getParameters sends no profile_pic part.
     */
    String profileImageUrl = "";
    DbHelper db;
    /**
     * Replaced in initView with the stored user detail, which validateContents compares the form
     * against.
     */
    DetailEntity entity = new DetailEntity();
    /**
     * Set only when a chosen image passes the size check; it lets a picture-only change count as a
     * change.
     */
    boolean imageChange = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating through a themed wrapper applies FrgTheme to this layout alone.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(getActivity(), R.style.FrgTheme);
        LayoutInflater localInflater = (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = localInflater.inflate(R.layout.frg_edit_profile, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        // Created before initView, which reads the user detail from it right away.
        db = new DbHelper(activity);
        initView();
    }

    private void initView() {
        entity = db.get_user_detail();
        userName = view.findViewById(R.id.userName);
        txt_school_name = view.findViewById(R.id.school_name);
        txt_school_city = view.findViewById(R.id.school_city);
        profile_head = view.findViewById(R.id.profile_info_head);
        profile_img_head = view.findViewById(R.id.profile_image_label);
        academic_head = view.findViewById(R.id.academic_info_label);
        txt_curriculum = view.findViewById(R.id.txt_curriculum);
        sp_class = view.findViewById(R.id.sp_edit_class);
        userImage = view.findViewById(R.id.userImage);
        userName.requestFocus();

        btn_edit = view.findViewById(R.id.btn_edit_profile);
        Button btn_change = view.findViewById(R.id.btn_change_img);
        btn_change.setOnClickListener(this);
        btn_edit.setOnClickListener(this);

        // A placeholder with id "0" sits at position 0, so the spinner shows something before the
        // class list arrives. The spinner is disabled until the list arrives.
        StudClassesList entity = new StudClassesList();
        entity.setClass_id("0");
        entity.setClass_name("Select Class*");
        classesLists.add(entity);
        studClassAdapter = new StudClassAdapter(mContext, R.layout.spinner_edit_profile, classesLists);
        sp_class.setEnabled(false); sp_class.setClickable(false);
        sp_class.setAdapter(studClassAdapter);
        // setData must run after the views above are bound, because it writes into them.
        setData();
        setFonts();
        // The request is asynchronous, so the item-selected listener below is attached before the
        // real class list arrives.
        classApi(); // get the list of classes

        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Index 0 is treated as the placeholder both here and in setDefaultClass.
                if (position != 0) {
                    class_s = classesLists.get(position).getClass_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /* For loading the classes list*/
    void classApi() {
        // Reads the school id from FrgMyProfile.entity, so that entity must already be loaded when
        // this fragment starts.
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("school_id", FrgMyProfile.entity.getSchool_id()));
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.studClassesList).setMethodType(appConstants.Method_Get)
                .setHeaderStatus(true)
                .setParameters(nameValuePairs)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        classesLists.clear();
                        // The field now points to the parser's list, so a new adapter is built
                        // below; the earlier adapter still holds the old list.
                        classesLists = new StudClassesParser().parseJson(getActivity(), response.toString());
                        studClassAdapter = new StudClassAdapter(mContext, R.layout.spinner_edit_profile, classesLists);
                        sp_class.setAdapter(studClassAdapter);
                        sp_class.setEnabled(true); sp_class.setClickable(true);
                        // Runs after the new adapter is set, so setSelection indexes into the
                        // server list.
                        setDefaultClass();
                    }
                }).executeTaskWithParameter();
    }

    /**
     * Scans from index 1 and selects the first class whose id matches the profile's class id,
     * ignoring case. For example, a profile class "7" at index 3 selects position 3. With no
     * match, the selection stays at position 0.
     */
    private void setDefaultClass() {
        for (int i = 0; i < classesLists.size(); i++) {
            if (i != 0) {
                String class_id = classesLists.get(i).getClass_id();
                String myClass_id = FrgMyProfile.entity.getClass_id();
                if (class_id.equalsIgnoreCase(myClass_id)) {
                    sp_class.setSelection(i);
                    break;
                }
            }
        }
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, profile_head);
        utility.FontOSansRegular(mContext, academic_head);
        /*Text label Body font */
        utility.FontOSansLight(mContext, profile_img_head);
        utility.FontOSansLight(mContext, userName);
        utility.FontOSansLight(mContext, txt_school_name);
        utility.FontOSansLight(mContext, txt_school_city);
        utility.FontOSansLight(mContext, txt_curriculum);
        /* Button Font */
        utility.FontRobotoBold(mContext, btn_edit);
    }

    /**
     * The name and picture come from the local database, while the school, city and curriculum
     * come from FrgMyProfile.entity. Nothing is filled in when no stored detail exists.
     */
    private void setData() {
        DetailEntity entity = db.get_user_detail();
        if (entity != null) {
            userName.setText(entity.getName());
            Uri imageUri = Uri.parse(entity.getProfile_image());
            userImage.setImageURI(imageUri);
            txt_school_name.setText(FrgMyProfile.entity.getSchool());
            txt_school_city.setText(FrgMyProfile.entity.getCity());
            txt_curriculum.setText(FrgMyProfile.entity.getCurriculum());
        }
    }

    private void setListeners() {
        btn_edit.setOnClickListener(this);
    }

    /**
     * Returns true only when the name field has text and the selected class id is not 0. A zero
     * class id shows the class alert and returns false.
     */
    private boolean validate() {
        boolean status = false;
        Utility utility = new Utility();
        if (utility.hasText(mContext, userName, utility.FName)) {
            if (sp_class.getSelectedItemId() == 0) {
                utility.showCustomAlert(mContext, utility.Class);
            } else {
                status = true;
            }
        }
        return status;
    }

    /**
     * Reports a change if the trimmed name differs from the stored name, if the selected class's
     * root id differs from the stored user_classes_id, or if a new image was accepted. With all
     * three unchanged, onClick shows the no-changes alert instead of uploading.
     */
    private boolean validateContents() {
        boolean changed = false;
        String student_name_str = userName.getText().toString().trim();
        String student_class_id_str = classesLists.get(sp_class.getSelectedItemPosition()).getClass_root_id();

        // use for checking changes has been made in the details or not
        if (!student_name_str.equals(entity.getName())) {
            changed = true;
        } else  if(!student_class_id_str.equals(entity.getUser_classes_id())){
            changed = true;
        } else if(imageChange){
            changed = true;
        }
        return changed;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_img:
                Intent intent = new Intent(getActivity(), ImageSelect.class);
                startActivity(intent);
                // Registers this fragment as the static callback that ImageSelect reports the
                // chosen path to.
                ImageSelect.successImageSelect = this;
                break;
            case R.id.btn_edit_profile:
                // Validation runs before the change check, so an empty name or the placeholder
                // class is reported first.
                if (validate() == true) {
                    if (validateContents()) {
                        updateProfile();
                    } else {
                        new Utility().showCustomAlert(mContext, new Utility().NoChangesMsg);
                    }
                }
                break;
        }
    }


    @Override
    public void onImageSelectSucess(String imageUrl) {
        profileImageUrl = imageUrl;
        Log.e("ImageUrl", profileImageUrl + "");
        // The path is stored before the size check and is used by getParameters whenever it is
        // non-blank.
        checkImageSize(profileImageUrl);
    }


    /**
     * Sizes are cut down by integer division, so only files of 2 MiB or more are rejected. For
     * example, 1,992,294 bytes gives 1945 KB, then 1 MB, which is not above 1 and is accepted.
     */
    private void checkImageSize(final String profileImages) {
        final File file = new File(profileImages);
        Log.e("ImageUrl", file.getAbsolutePath() + "");

        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;

        if (fileSizeInMB > 1) {
            Utility.showToast(getActivity(), Utility.checkImageSize);
        } else {
            Bitmap map = StringToBitMap(profileImages);
            Uri contentUri = Uri.parse(file.getPath());
            userImage.setImageURI(Uri.parse("file://" + new File(profileImages).toString()));
            imageChange = true;
        }
    }


    /**
     * Returns null when decoding fails, either from decodeFile itself or from the catch.
     */
    public Bitmap StringToBitMap(String filePath) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return image;
    }

    /**
     * Posts the multipart form without further checks. On a true status it copies the returned
     * data object into a new DetailEntity, saves it and closes the database. It then shows the
     * message, refreshes the activity's details, notifies the home listener if one is registered,
     * and goes back. On any other status it shows the response's message. JSON errors are only
     * printed, so nothing is shown to the user.
     */
    void updateProfile() {
        new AsyncController(activity)
                .setUrl(AppConstants.profileUpdate)
                .setMethodType(new AppConstants().Method_Post)
                .setHeaderStatus(true)
                .setFileParameters(getParameters())
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        DetailEntity entity = new DetailEntity();
                        Utility utility = new Utility();
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            String status = new Utility().GetStatus(activity, response.toString());
                            // GetStatus reads the status from the raw response; only a value equal
                            // to statusTrue, ignoring case, counts as success.
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                DbHelper db = new DbHelper(activity);
                                JSONObject studentData = rootObject.getJSONObject("data");
                                entity.setUserId(studentData.getString("id"));
                                entity.setName(studentData.getString("name"));
                                entity.setLast_name(studentData.getString("last_name"));
                                entity.setMobile_no(studentData.getString("mobile_no"));
                                entity.setAddress(studentData.getString("address"));
                                entity.setEmail(studentData.getString("email"));
                                entity.setProfile_image(studentData.getString("profile_pic"));
                                entity.setDeleted_at(studentData.getString("deleted_at"));
                                entity.setCreated_at(studentData.getString("created_at"));
                                entity.setUpdate_at(studentData.getString("updated_at"));

                                String message = rootObject.getString("msg");
                                db.updateUserDetails(entity);
                                db.close();
                                utility.showCustomAlert_yes(mContext, message);
                                ((StudentHome)getActivity()).viewDetails();
                                // The home listener is optional and is notified only when one has
                                // been registered.
                                if(FrgMyProfile.updateHomeListner != null){
                                    FrgMyProfile.updateHomeListner.onUpdateHome(true);
                                }
                                ((StudentHome) getActivity()).onBackPressed();
                            } else {
                                String message = rootObject.getString("msg").replaceAll(". ", "\n");
                                // The alert shows the response's "message" field.
                                message = rootObject.getString("message");
                                utility.showCustomAlert(mContext, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithFileParameter();
    }

    /**
     * BROWSER_COMPATIBLE multipart with the trimmed name, an empty last_name and the class id at
     * the selected spinner position. profile_pic is added only for a non-blank image path. An
     * exception stops adding parts but still returns the entity built so far.
     */
    MultipartEntity getParameters() {
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            System.out.println("class id = " + classesLists.get(sp_class.getSelectedItemPosition()).getClass_id());
            mpEntity.addPart("name", new StringBody(userName.getText().toString().trim()));
            mpEntity.addPart("last_name", new StringBody(""));
            mpEntity.addPart("class_id", new StringBody(classesLists.get(sp_class.getSelectedItemPosition()).getClass_id()));
            if (profileImageUrl.trim().length() > 0) {
                mpEntity.addPart("profile_pic", new FileBody(new File(profileImageUrl)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpEntity;
    }

    @Override
    public void onPause() {
        // Dropping focus and hiding the cursor keeps the name field from showing a cursor while
        // the fragment is paused.
        userName.clearFocus();
        userName.setCursorVisible(false);
        super.onPause();

    }
}
