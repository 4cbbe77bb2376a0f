/*
 * Shows a profile header (name, mobile number, image) and rows that open the account,
 * subscription, change-password and edit-profile screens. When the activity is created it requests
 * myAccountList and parses the response into the static entity that FrgMyAccount reads. It then
 * fills the header from the user detail in the local database, not from that response.
 * onUpdateHome(true) repeats the request, and the static updateHomeListner exposes the current
 * instance until it is destroyed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.UpdateHomeListner;
import com.midaria.model.DetailEntity;
import com.midaria.model.MyAccountEntity;
import com.midaria.parser.MyAccountParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

public class FrgMyProfile extends Fragment implements View.OnClickListener, UpdateHomeListner {
    View view;
    LinearLayout my_account,my_subscription,change_pwd;
    Button  btn_edit_profile;
    Activity activity;
    /**
     * Shared with FrgMyAccount; starts empty and is replaced by each account response.
     */
    public static MyAccountEntity   entity  =    new MyAccountEntity();
    DbHelper db;
    TextView  txt_userName,  txt_userMobNum,txt_my_subscription,txt_my_account,txt_change_pwd;
    private Context mContext;
    public static String  email,curriculum;
    SimpleDraweeView userImage;
    public static UpdateHomeListner updateHomeListner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view    =   inflater.inflate(R.layout.frg_my_profile,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext=getActivity();
        activity    =   getActivity();
        // Created before initView, because initView starts the request whose callback calls
        // setData, which reads db.
        db  =   new DbHelper(activity);
         // Registered here, after the activity is created; FrgMyAccount registers in onCreateView
         // instead.
         updateHomeListner    =   this;
        initView();
        // Runs after initView because it needs the views found there.
        setListeners();
    }

    private void initView(){
        userImage           = view.findViewById(R.id.userImage);
        my_account          = view.findViewById(R.id.lyr_my_account);
        my_subscription     = view.findViewById(R.id.lyr_my_subscription);
        change_pwd          = view.findViewById(R.id.lyr_change_pwd);
        btn_edit_profile    = view.findViewById(R.id.btn_edit_profile);
        txt_my_account      = view.findViewById(R.id.txt_my_account);
        txt_my_subscription = view.findViewById(R.id.txt_my_subscription);
        txt_change_pwd      = view.findViewById(R.id.txt_change_pwd);
        txt_userName        = view.findViewById(R.id.userName);
        txt_userMobNum      = view.findViewById(R.id.userMobNum);
        setFonts();
        myAccountApi();
    }
    private void setListeners(){
        my_account.setOnClickListener(this);
        my_subscription.setOnClickListener(this);
        change_pwd.setOnClickListener(this);
        btn_edit_profile.setOnClickListener(this);
    }
    void setData(){
        // This local entity hides the static field; a null user detail leaves the header as
        // inflated.
        DetailEntity    entity  =   db.get_user_detail();
        if(entity !=null) {
            txt_userName.setText(entity.getName());
            txt_userMobNum.setText(entity.getMobile_no());

            // The stored image string is parsed as a URI, and a progress bar drawable is shown
            // while Fresco loads it.
            Uri uri = Uri.parse(entity.getProfile_image());
            userImage.getHierarchy().setProgressBarImage(new ProgressBarDrawable());
            userImage.setImageURI(uri);
        }
    }
    private void setFonts(){
        Utility utility =   new Utility();
        utility.FontOSansRegular(mContext,txt_my_account);
        utility.FontOSansRegular(mContext,txt_my_subscription);
        utility.FontOSansRegular(mContext,txt_change_pwd);
        utility.FontRobotoBold(mContext,btn_edit_profile);
        utility.FontOSansRegular(mContext,txt_userName);
        utility.FontOSansLight(mContext,txt_userMobNum);
    }

    /**
     * GET without parameters, with the controller's progress shown; the response updates the
     * shared entity and then refreshes the header.
     */
    void    myAccountApi(){
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.myAccountList).setMethodType(appConstants.Method_Get).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                System.out.println(response.toString());
                MyAccountParser myAccountParser = new MyAccountParser();
                // Replaces the shared entity that FrgMyAccount reads when it sets up its view.
                entity = myAccountParser.parseJson(getActivity(), response.toString());
                setData();
            }
        }).executeTaskWithoutParameter();
    }

    @Override
    public void onClick(View v) {
        // Each case pushes a new fragment through StudentHome.updateScreen, titled with the
        // matching string resource.
        switch (v.getId()){
            case R.id.btn_edit_profile:
                ((StudentHome) getActivity()).updateScreen(new FrgEditProfile(), getResources().getString(R.string.edit_profile));
                break;
            case R.id.lyr_my_account:
                ((StudentHome) getActivity()).updateScreen(new FrgMyAccount(), getResources().getString(R.string.my_account));
                break;
            case R.id.lyr_my_subscription:
                ((StudentHome) getActivity()).updateScreen(new FrgMySubscription(), getResources().getString(R.string.my_subscription));
                break;
            case R.id.lyr_change_pwd:
                ((StudentHome) getActivity()).updateScreen(new FrgChangePassword(), getResources().getString(R.string.chng_password));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference must not keep this destroyed fragment, its views and activity.
        if (updateHomeListner == this) updateHomeListner = null;
    }

    @Override
    public void onUpdateHome(boolean status) {
      // Only true triggers a reload; false does nothing.
      if(status){
          myAccountApi();
      }
    }
}
