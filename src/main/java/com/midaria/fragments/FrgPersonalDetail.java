/*
 * Collects a student's school name, city, reference code and an optional profile image, and posts
 * them as a multipart form to the profile-setting endpoint. When the host activity is created,
 * viewDetails fetches the user's details in the background and stores a curriculum id in entity,
 * which getParameters later adds to the form. The upload button opens ImageSelect with this
 * fragment registered for the callback. The chosen path reaches onImageSelectSucess and is kept in
 * profileImageUrl only if the file passes the size check. After a successful update, or on skip, a
 * subscribed user goes to StudentHome; anyone else goes to the subscription list inside
 * StudLoginRegistration.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.activity.ImageSelect;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.CityAutoComAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.OnActivityInterface;
import com.midaria.model.CityEntity;
import com.midaria.model.DetailEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgPersonalDetail extends Fragment implements View.OnClickListener, OnActivityInterface {
    View view;
    private Context mContext;
    EditText txt_school, txt_city, txt_reference_code;
    TextView btn_skip;
    Button btn_next;
    ImageView btn_upload_image;
    /**
     * Empty until an image passes checkImageSize; validate and getParameters both test its trimmed
     * length, so it must never be null.
     */
    String profileImageUrl = "";
    /**
     * Holds the curriculum id written by the viewDetails callback; it is created before that
     * request starts so the callback always has an object to write to.
     */
    DetailEntity entity;
    Activity activity;
    SimpleDraweeView userImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating through a ContextThemeWrapper applies R.style.FrgTheme to this layout whatever
        // theme the host activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.FrgTheme);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = localInflater.inflate(R.layout.frg_personal_detail, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both context fields are set before initView because viewDetails hands activity to
        // AsyncController.
        mContext = getActivity();
        activity = getActivity();
        entity = new DetailEntity();
        initView();
    }

    private void initView() {
        // The details request starts before the views are looked up; its callback only touches
        // entity, so this order is safe.
        viewDetails();
        txt_school = view.findViewById(R.id.txt_school);
        txt_city = view.findViewById(R.id.txt_city);
        ((AutoCompleteTextView) txt_city).setAdapter(new CityAutoComAdapter(activity, R.layout.city_auto_txt, R.id.txt_city_list, new ArrayList<CityEntity>()));
        txt_reference_code = view.findViewById(R.id.txt_reference_code);
        btn_skip = view.findViewById(R.id.btn_skip);
        btn_next = view.findViewById(R.id.btn_next);
        btn_upload_image = view.findViewById(R.id.btn_upload_image);
        userImage = view.findViewById(R.id.userImage);
        txt_school.requestFocus();
        setFonts();
        btn_skip.setOnClickListener(this);
        btn_upload_image.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_school);
        utility.FontOSansRegular(mContext, txt_city);
        utility.FontOSansRegular(mContext, txt_reference_code);
        utility.FontOSansLight(mContext, btn_skip);
    }

    /**
     * Passes if an image path is set and the city has text. Otherwise both school and city need
     * text. On failure it shows an alert and returns false.
     */
    private boolean validate() {
        Utility utility = new Utility();
        boolean valid = false;

        // Example: an image is set, school is blank and city is filled, so the first branch
        // passes. With no image, school filled and city blank, both branches fail and the alert is
        // shown.
        if (profileImageUrl.trim().length() > 0 && new Utility().hasText(txt_city)) {
            valid = true;
        } else if (new Utility().hasText(txt_school) && new Utility().hasText(txt_city)) {
            valid = true;
        } else {
            utility.showCustomAlert(mContext, "City Name is Mandatory With Either Profile Image or School Name");
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip:
                // Skip bypasses validation and the update entirely; the stored subscription status
                // alone picks the next screen.
                if (new User_settings().getSubscriptionStatus(mContext)) {
                    startActivity(new Intent(getActivity(), StudentHome.class));
                    getActivity().finish();
                } else {
                    // Closes any loader before the host activity swaps in the subscription list
                    // fragment; the cast requires the host to be StudLoginRegistration.
                    new Progressdialog().unloader(mContext);
                    ((StudLoginRegistration) getActivity()).updateScreen(new FrgSubscriptionListLogin(), getResources().getString(R.string.subscription_list));
                }
                break;
            case R.id.btn_next:
                // updateProfile runs only when validate passes, so the form is never sent without
                // a city.
                if (validate()) {
                    updateProfile();
                }
                break;
            case R.id.btn_upload_image:
                startActivity(new Intent(getActivity(), ImageSelect.class));
                // Registers this fragment in ImageSelect's static field so the selected path can
                // come back through onImageSelectSucess.
                ImageSelect.successImageSelect = this;
                break;
        }
    }

    @Override
    public void onImageSelectSucess(String imageUrl) {
        // The path is stored by the size check only when the image passes it; validate and
        // getParameters use it.
        Log.e("ImageUrl", "" + imageUrl);
        checkImageSize(imageUrl);
    }


    /**
     * Integer division truncates at each step, so only files of 2,097,152 bytes or more are
     * rejected. For example, 2,000,000 bytes gives 1953 KB and then 1 MB, which is not greater
     * than 1, so the file is accepted. A missing file has length 0 and is also accepted.
     */
    private void checkImageSize(String profileImages) {
        File file = new File(profileImages);
        Log.e("ImageUrl", "" + file.getAbsolutePath());
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;

        if (fileSizeInMB > 1) {
            Utility.showToast(getActivity(), Utility.checkImageSize);
        } else {
            profileImageUrl = profileImages;
            Bitmap bitmapOrg = StringToBitMap(profileImages);
            Uri path = Uri.parse(file.getPath());
            userImage.setImageURI(Uri.parse("file://" + new File(profileImages).toString()));
        }
    }

    /**
     * Returns null when BitmapFactory cannot decode the file; any exception is swallowed and null
     * is returned as well.
     */
    public Bitmap StringToBitMap(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);

        } catch (Exception e) {
            e.getMessage();

        }
        return bitmap;
    }


    //    ################################### Api "Update Profile." ( post ) : ####################################

    void updateProfile() {
        // Sends getParameters' multipart body with executeTaskWithFileParameter and shows the
        // loader. In the callback, Utility.GetStatus is compared with statusTrue. On success the
        // user is routed the same way as with Skip; otherwise the response's "msg" is shown. Parse
        // failures are only printed, so the user sees nothing.
        new AsyncController(activity).setUrl(AppConstants.profileSetting)
                .setMethodType(new AppConstants().Method_Post)
                .setFileParameters(getParameters())
                .setHeaderStatus(true)
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        Utility utility = new Utility();
                        JSONObject rootObject = null;
                        try {
                            rootObject = new JSONObject(response.toString());
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                if (new User_settings().getSubscriptionStatus(mContext)) {
                                    startActivity(new Intent(getActivity(), StudentHome.class));
                                    getActivity().finish();
                                } else {
                                    new Progressdialog().unloader(mContext);
                                    ((StudLoginRegistration) getActivity()).updateScreen(new FrgSubscriptionListLogin(), getResources().getString(R.string.subscription_list));
                                }
                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithFileParameter();
    }


    // Add all form parameters, and the profile image as a file if one was selected.
    MultipartEntity getParameters() {
        // Each non-null field adds its own curriculum_id part, so the same value can be sent up to
        // three times. It carries whatever id viewDetails has stored by the time of the call. Any
        // exception is printed and the partly built entity is still returned.
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            if (txt_school != null) {
                // Text fields are trimmed and sent as UTF-8; the curriculum_id parts use
                // StringBody's default charset.
                mpEntity.addPart("school_name", new StringBody(txt_school.getText().toString().trim(), Charset.forName("UTF-8")));
                mpEntity.addPart("curriculum_id", new StringBody(entity.getUser_curriculum_id()));
            }

            if (txt_city != null) {
                mpEntity.addPart("city_name", new StringBody(txt_city.getText().toString().trim(), Charset.forName("UTF-8")));
                mpEntity.addPart("curriculum_id", new StringBody(entity.getUser_curriculum_id()));
            }
            if (txt_reference_code != null) {
                mpEntity.addPart("reference_code", new StringBody(txt_reference_code.getText().toString().trim(), Charset.forName("UTF-8")));
                mpEntity.addPart("curriculum_id", new StringBody(entity.getUser_curriculum_id()));
            }
            // The image is attached only when a path passed the size check; it is sent as a file
            // part named "profile_pic".
            if (profileImageUrl.trim().length() > 0) {
                FileBody imageBody = new FileBody(new File(profileImageUrl));
                mpEntity.addPart("profile_pic", imageBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mpEntity;
    }

    //    ########################### view Profile ( get ) : ###############################
    void viewDetails() {
        AppConstants appConstants = new AppConstants();
        // A GET request with the loader hidden, so it runs silently while the form is shown.
        new AsyncController(activity).setUrl(AppConstants.userdetail)
                .setMethodType(appConstants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(false, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                JSONObject rootObject = new JSONObject(response.toString());
                                JSONArray user_curriculum_detail = rootObject.getJSONObject("data").getJSONArray("user-Curriclum-Class");
                                if (user_curriculum_detail.length() > 0) {
                                    // Each element overwrites the id, so the last one wins. For
                                    // example, ids "3" then "7" leave "7". An empty array leaves
                                    // entity unchanged.
                                    for (int i = 0; i < user_curriculum_detail.length(); i++) {
                                        JSONObject cObject = user_curriculum_detail.getJSONObject(i);
                                        entity.setUser_curriculum_id(cObject.getString("curriculum_id"));

                                    }
                                }
                            } else {
                                // When the status is not true, the server's message is shown and
                                // entity keeps its previous id.
                                Utility.showMessageFromJson(mContext, response.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithoutParameter();
    }
}
