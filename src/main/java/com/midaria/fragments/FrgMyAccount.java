/*
 * Shows the student's email, mobile number, school, city, curriculum and class, all read from the
 * static FrgMyProfile.entity, which FrgMyProfile fills from its account request. Nothing is
 * fetched here, so the values are whatever that entity holds when this view is set up. The layout
 * is inflated under the FrgTheme theme, and the edit button opens the edit profile screen through
 * StudentHome.updateScreen. The static updateHomeListner exposes the current instance, whose
 * onUpdateHome does nothing.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.interfaces.UpdateHomeListner;
import com.midaria.utils.Utility;

public class FrgMyAccount extends Fragment implements View.OnClickListener,UpdateHomeListner {
    View view;
    private Context mContext;
    TextView    txt_profile,txt_email_head,txt_email,txt_mob_head,txt_mob,txt_academic_info,
                txt_school_head,txt_school,txt_city_head,txt_city,txt_curriculum_head,txt_curriculum,
                txt_class_head,txt_class;
    Activity    activity;
    Button  btn_edit;
    /**
     * Points at the most recently created instance; it is set in onCreateView and cleared when
     * that instance is destroyed.
     */
    public static UpdateHomeListner updateHomeListner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are inflated through an inflater taken from this wrapper, so their attributes
        // resolve against FrgTheme on top of the activity's theme.
        Context themeContext = new ContextThemeWrapper(getActivity(),
                R.style.FrgTheme);
        LayoutInflater localInflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false the container only supplies layout parameters, and the fragment
        // machinery attaches the view.
        view = localInflater.inflate(R.layout.frg_my_account, container, false);

        updateHomeListner   =   this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context is taken only after the activity is created; setFonts in initView needs
        // mContext.
        mContext    =   getActivity();
        activity    =   getActivity();
        initView();
    }

    private void initView() {
        txt_profile         = view.findViewById(R.id.txt_profile);
        txt_email_head      = view.findViewById(R.id.txt_email_header);
        txt_email           = view.findViewById(R.id.txt_email);
        txt_mob_head        = view.findViewById(R.id.txt_mobile_header);
        txt_mob             = view.findViewById(R.id.txt_mobile);
        txt_academic_info   = view.findViewById(R.id.txt_academic_info);
        txt_school_head     = view.findViewById(R.id.txt_school_header);
        txt_school          = view.findViewById(R.id.txt_school_name);
        txt_city_head       = view.findViewById(R.id.txt_city_header);
        txt_city            = view.findViewById(R.id.txt_city);
        txt_curriculum_head = view.findViewById(R.id.txt_curriculum_header);
        txt_curriculum      = view.findViewById(R.id.txt_curriculum);
        txt_class_head      = view.findViewById(R.id.txt_class_header);
        txt_class           = view.findViewById(R.id.txt_class);
        btn_edit            = view.findViewById(R.id.btn_edit_my_account);
        btn_edit.setOnClickListener(this);
        setData();
        setFonts();
    }
    /**
     * Headers get the light face, values the regular face and the button the bold face.
     */
    private void setFonts(){
        Utility utility =   new Utility();
        utility.FontOSansLight(mContext,txt_email_head);
        utility.FontOSansLight(mContext,txt_mob_head);
        utility.FontOSansLight(mContext,txt_school_head);
        utility.FontOSansLight(mContext,txt_city_head);
        utility.FontOSansLight(mContext,txt_curriculum_head);
        utility.FontOSansLight(mContext,txt_class_head);
        utility.FontOSansRegular(mContext,txt_profile);
        utility.FontOSansRegular(mContext,txt_email);
        utility.FontOSansRegular(mContext,txt_mob);
        utility.FontOSansRegular(mContext,txt_academic_info);
        utility.FontOSansRegular(mContext,txt_school);
        utility.FontOSansRegular(mContext,txt_city);
        utility.FontOSansRegular(mContext,txt_curriculum);
        utility.FontOSansRegular(mContext,txt_class);
        utility.FontRobotoBold(mContext,btn_edit);
    }

    /**
     * FrgMyProfile.entity starts as an empty MyAccountEntity and is replaced on each of
     * FrgMyProfile's account responses, so these texts show that latest response or the empty
     * entity's values.
     */
    private void setData(){
        txt_email.setText( FrgMyProfile.entity.getEmail());
        txt_mob.setText(FrgMyProfile.entity.getMob_num());
        txt_school.setText(FrgMyProfile.entity.getSchool());
        txt_city.setText(FrgMyProfile.entity.getCity());
        txt_curriculum.setText(FrgMyProfile.entity.getCurriculum());
        txt_class.setText(FrgMyProfile.entity.getStud_class());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_edit_my_account:
                ((StudentHome) getActivity()).updateScreen(new FrgEditProfile(), getResources().getString(R.string.edit_profile));
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference only while it still points here, so a newer instance's registration
        // survives this one's destruction.
        if (updateHomeListner == this) updateHomeListner = null;
    }

    /**
     * Ignores both status values.
     */
    @Override
    public void onUpdateHome(boolean status) {
    }

}
