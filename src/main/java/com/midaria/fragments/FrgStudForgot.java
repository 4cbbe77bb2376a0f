/*
 * Student password-reset screen hosted by StudLoginRegistration. Once the activity exists, it
 * hides the action bar, fills the email field from the "txt_email" argument, sets fonts and
 * attaches the click handlers. Reset posts the trimmed email to the forgot endpoint, but only
 * after the field passes the non-empty check and then the email-format check. On success it shows
 * the server's message and returns to login. The other two links swap in the login or registration
 * screen.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgStudForgot extends Fragment implements View.OnClickListener{
    View view;
    Activity activity;
    Context mContext;
    EditText txt_email;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates here; the setup waits for onActivityCreated because it needs the host's
        // action bar and context.
        view = inflater.inflate(R.layout.frg_stud_forgot, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        mContext=getActivity();
        activity=getActivity();
        initView();
    }

    private void initView() {
        txt_email= view.findViewById(R.id.txt_email);
        // Requires arguments to be set, because getArguments() is dereferenced directly.
        String email=getArguments().getString("txt_email");
        txt_email.setText(email);
        setFonts();
        setListners();
    }

    private void setFonts() {
        Utility utility= new Utility();
        utility.FontOSansRegular(mContext, txt_email);
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_sign_in));
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_new_user));
    }


    private void setListners() {
        view.findViewById(R.id.btn_reset_pass).setOnClickListener(this);
        view.findViewById(R.id.txt_sign_in).setOnClickListener(this);
        view.findViewById(R.id.txt_new_user).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_pass:
                if (validate()) {
                    ForgotUser();
                }
                break;
            case R.id.txt_sign_in:
                ((StudLoginRegistration) getActivity()).updateScreen(new FrgStudLogin(), getResources().getString(R.string.tit_login));
                break;
           case R.id.txt_new_user:
                ((StudLoginRegistration) getActivity()).updateScreen(new FrgStudRegistration(), getResources().getString(R.string.tit_register));
                break;
        }
    }
    /**
     * Stops at the first failing check, so an empty field never reaches the format check; returns
     * true only when both checks pass.
     */
    private boolean validate() {

        Utility utility = new Utility();

        if (!utility.hasText(mContext, txt_email, utility.Email)) {
            return false;
        }
        if (!utility.isEmailAddress(mContext, txt_email, true)) {
            return false;
        }
        return true;
    }

    void ForgotUser(){
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.forgot)
                .setMethodType(appConstants.Method_Post).setParameters(getForgotParameters())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        // The reply can arrive after the fragment is detached; without this guard,
                        // getResources and the cast of getActivity() below would run with no host.
                        if (!isAdded()) return;
                        try {

                            Utility utility=new Utility();
                            // Success needs two things: GetStatus must match statusTrue, and the
                            // JSON "status" must parse to 1. If the first passes and status is,
                            // say, 0, nothing is shown.
                            if(utility.GetStatus(activity,response.toString()).equalsIgnoreCase(utility.statusTrue)){
                                JSONObject rootObject=new JSONObject(response.toString());
                                System.out.println(response.toString());
                                String message=rootObject.getString("msg");
                                String response_status=rootObject.getString("status");
                                if(Integer.parseInt(response_status)==1){
                                    utility.showCustomAlert_yes(mContext,message);
                                    ((StudLoginRegistration) getActivity()).updateScreen(new FrgStudLogin(), getResources().getString(R.string.tit_login));
                                }
                            }else{
                                // Every non-true status is reported as an unrecognised email,
                                // whatever the server's actual reason.
                                utility.showCustomAlert(mContext,"Oops ! Couldn't recognize your email address.");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();}

                    }
                }).executeTaskWithParameter();
    }
    /**
     * The email is trimmed before sending, so surrounding spaces typed in the field never reach
     * the server.
     */
    List<NameValuePair> getForgotParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("email", txt_email.getText().toString().trim()));
       return nameValuePairs;
    }
}
