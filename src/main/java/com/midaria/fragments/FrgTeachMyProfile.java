/*
 * Loads the teacher's profile from the server and shows name, mobile number, email, address,
 * picture and comma-joined curricula, classes and subjects, plus a button to the edit screen. Once
 * the activity is created, initView binds the views, applies fonts and calls getTeachMyProfile.
 * That request's response is parsed into the static entity list and rendered by setData and
 * combineAndSetData. The fragment registers itself in the static updateHomeListner, so code
 * holding that field can trigger a quiet reload through onUpdateHome. onDestroy clears the field
 * only while it still points at this instance.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.UpdateHomeListner;
import com.midaria.model.TeachClassEntity;
import com.midaria.model.TeachCurriculumEntity;
import com.midaria.model.TeachMyProfileEntity;
import com.midaria.model.TeachSubjectEntity;
import com.midaria.parser.TeachMyProfileParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

/**
 * Teacher Profile
 */
public class FrgTeachMyProfile extends Fragment implements View.OnClickListener, UpdateHomeListner {
    View view;
    Activity activity;
    private Context mContext;

    TextView txt_lbl_per_info, txt_lbl_email, txt_lbl_address, txt_lbl_pro_detail, txt_lbl_curriculum, txt_lbl_class, txt_lbl_subject;

    TextView userName,
            userMobNum,
            txt_email,
            txt_address,
            txt_curriculum,
            txt_class,
            txt_subject;

    SimpleDraweeView userImage;
    /**
     * Public and static, so the last parsed profile is shared across instances. It is emptied in
     * onCreateView and replaced by each response, and only its first element is shown.
     */
    public static ArrayList<TeachMyProfileEntity> entity;
    ArrayList<TeachClassEntity> classList = new ArrayList<>();
    ArrayList<TeachSubjectEntity> subList = new ArrayList<>();
    ArrayList<TeachCurriculumEntity> curriculumList = new ArrayList<>();
    /**
     * Static hook to the live profile screen, set in onActivityCreated and cleared in onDestroy by
     * the instance that holds it.
     */
    public static UpdateHomeListner updateHomeListner;

    Button btn_edit_profile;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_teach_my_profile, container, false);
        entity = new ArrayList<>();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        // Registered so onUpdateHome can be reached through the static field; initView, called
        // next, binds the views that its result fills.
        updateHomeListner = this;
        initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed screen is no longer the one to reload.
        if (updateHomeListner == this) updateHomeListner = null;
    }

    /**
     * Binds every label and value view before setFonts and the profile request, since both use
     * them.
     */
    private void initView() {

        userImage = view.findViewById(R.id.userImage);
        txt_lbl_per_info = view.findViewById(R.id.txt_lbl_per_info);
        txt_lbl_email = view.findViewById(R.id.txt_lbl_email);
        txt_lbl_address = view.findViewById(R.id.txt_lbl_address);
        txt_lbl_pro_detail = view.findViewById(R.id.txt_lbl_pro_detail);
        txt_lbl_curriculum = view.findViewById(R.id.txt_lbl_teach_curriculum);
        txt_lbl_class = view.findViewById(R.id.txt_lbl_class);
        txt_lbl_subject = view.findViewById(R.id.txt_lbl_subject);

        userName = view.findViewById(R.id.userName);
        userMobNum = view.findViewById(R.id.userMobNum);
        txt_email = view.findViewById(R.id.txt_email);
        txt_address = view.findViewById(R.id.txt_address);
        txt_curriculum = view.findViewById(R.id.txt_curriculum);
        txt_class = view.findViewById(R.id.txt_class);
        txt_subject = view.findViewById(R.id.txt_subject);

        btn_edit_profile = view.findViewById(R.id.btn_edit_profile);
        btn_edit_profile.setOnClickListener(this);

        setFonts();
        getTeachMyProfile();
    }

    /**
     * Expects the parsed list to hold at least one profile and fills the views from its first
     * element. The null check covers only a parser that returns null, and the picture string is
     * parsed as a URI for the drawee view.
     */
    private void setData() {

        if (entity != null) {
            userName.setText(entity.get(0).getName());
            userMobNum.setText(entity.get(0).getMobile_no());
            txt_email.setText(entity.get(0).getEmail());
            txt_address.setText(entity.get(0).getAddress());
            Uri uri = Uri.parse(entity.get(0).getProfile_pic());
            userImage.setImageURI(uri);
            combineAndSetData();
        }
    }

    /**
     * Labels get bold or light faces, values the regular face, the mobile number the light face
     * and the button a bold face.
     */
    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansBold(mContext, txt_lbl_per_info);
        utility.FontOSansBold(mContext, txt_lbl_pro_detail);
        utility.FontOSansRegular(mContext, txt_email);
        utility.FontOSansRegular(mContext, txt_address);
        utility.FontOSansRegular(mContext, txt_curriculum);
        utility.FontOSansRegular(mContext, txt_class);
        utility.FontOSansRegular(mContext, txt_subject);
        utility.FontOSansRegular(mContext, userName);


        utility.FontOSansLight(mContext, txt_lbl_email);
        utility.FontOSansLight(mContext, txt_lbl_address);
        utility.FontOSansLight(mContext, txt_lbl_curriculum);
        utility.FontOSansLight(mContext, txt_lbl_class);
        utility.FontOSansLight(mContext, txt_lbl_subject);

        utility.FontOSansLight(mContext, userMobNum);


        utility.FontRobotoBold(mContext, btn_edit_profile);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit_profile:
                // The edit screen opens only with a network connection. Without one, a toast shows
                // the network error text and this screen stays.
                if (Utility.isConnectingToInternet(mContext)) {
                    ((TeacherHome) getActivity())
                            .updateScreen(new FrgTeachEditProfile(), getResources().getString(R.string.edit_profile));
                } else {
                    Utility.showToast(activity, new AppConstants().net_error);
                }
                break;
        }
    }

    /**
     * Sends a GET for the profile with the controller's progress dialog shown, then replaces
     * entity with the parsed result and renders it through setData.
     */
    public void getTeachMyProfile() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.teachMyProfile)
                .setMethodType(appConstants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        entity = new ArrayList<>();
                        entity = new TeachMyProfileParser().parseJson(getActivity(), response.toString());
                        System.out.println("Entity");
                        setData();

                    }
                }).executeTaskWithoutParameter();

    }

    /**
     * Joins the class, subject and curriculum names of the first profile with a comma and a space.
     * With more than one entry, each name is appended after ", " and the first two characters are
     * cut below; classes 6 and 7 build ", 6, 7" and show "6, 7". A single entry is shown as is,
     * and an empty list leaves an empty string.
     */
    private void combineAndSetData() {
        classList = new ArrayList<>();
        subList = new ArrayList<>();
        curriculumList = new ArrayList<>();

        classList = entity.get(0).getClassEntities();
        subList = entity.get(0).getSubjectEntities();
        curriculumList = entity.get(0).getCurriculumEntities();

        // The joined texts are fields, so they are reset here; otherwise they would keep the names
        // from an earlier call.
        String class_name = "", sub_name = "", curriculum = "";
        text_class = "";
        text_sub = "";
        text_curriculum = "";
        if (classList.size() > 0)
            for (int i = 0; i < classList.size(); i++) {
                class_name = classList.get(i).getClass_name();
                if (classList.size() > 1) {
                    text_class += ", " + class_name;
                } else {
                    text_class = class_name;
                }
            }
        if (subList.size() > 0)
            for (int i = 0; i < subList.size(); i++) {
                sub_name = subList.get(i).getSubject_name();
                if (subList.size() > 1) {
                    text_sub += ", " + sub_name;
                } else {
                    text_sub = sub_name;
                }

            }
        if (curriculumList.size() > 0)
            for (int i = 0; i < curriculumList.size(); i++) {
                curriculum = curriculumList.get(i).getCurriculum_name();
                if (curriculumList.size() > 1) {
                    text_curriculum += ", " + curriculum;
                } else {
                    text_curriculum = curriculum;
                }

            }
        // substring(2) removes the leading comma and space. Example: ", Maths, Physics" becomes
        // "Maths, Physics".
        if (curriculumList.size() > 1)
            text_curriculum = text_curriculum.substring(2);
        if (classList.size() > 1)
            text_class = text_class.substring(2);
        if (subList.size() > 1)
            text_sub = text_sub.substring(2);


        txt_curriculum.setText(text_curriculum);
        txt_class.setText(text_class);
        txt_subject.setText(text_sub);

    }

    /**
     * Joined texts written by combineAndSetData and reset at the start of each call.
     */
    String text_class = "", text_sub = "", text_curriculum = "";


    /**
     * Reloads only when status is true, without the progress dialog, and renders the result the
     * same way getTeachMyProfile does.
     */
    @Override
    public void onUpdateHome(boolean status) {
        if (status) {
            AppConstants appConstants = new AppConstants();
            new AsyncController(activity)
                    .setUrl(AppConstants.teachMyProfile)
                    .setMethodType(appConstants.Method_Get)
                    .setHeaderStatus(true)
                    .setProgressVisibility(false, appConstants.load_msg)
                    .setListener(new AsyncResponseListener() {
                        @Override
                        public void onAsyncResponseListener(Object response) {
                            System.out.println(response.toString());
                            entity = new ArrayList<>();
                            entity = new TeachMyProfileParser().parseJson(getActivity(), response.toString());
                            System.out.println("Entity");
                            setData();

                        }
                    }).executeTaskWithoutParameter();
        }
    }
}
