/*
 * Shows the teacher's password-reset form inside TeachLoginRegistration, with the email field
 * prefilled from the "txt_email" argument. The reset button checks that the email is present and
 * well formed, then posts it to the teacher forgot endpoint. A true reply whose "status" parses to
 * 1 shows the server's message and switches the activity to the login screen. Any other reply
 * status gets a fixed not-recognised alert. The sign-in and new-user labels switch to the login or
 * registration fragment through updateScreen.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeachLoginRegistration;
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

public class FrgTeachForgot extends Fragment implements View.OnClickListener {
    Button btn_reset_pass;
    EditText txt_email;
    TextView txt_forgot_lbl, txt_sign_in, txt_new_user;
    View view;
    Context mContext;
    Activity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept so initView can look up its children once the activity exists.
        view = inflater.inflate(R.layout.frg_teach_forgot, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext=getActivity();
        activity = getActivity();
        initView();
    }

    private void initView() {
        btn_reset_pass = view.findViewById(R.id.btn_reset_pass);
        txt_email = view.findViewById(R.id.txt_email);
        txt_forgot_lbl = view.findViewById(R.id.txt_forgot_lbl);
        txt_sign_in = view.findViewById(R.id.txt_sign_in);
        txt_new_user = view.findViewById(R.id.txt_new_user);
        // The fragment must be created with an arguments Bundle; otherwise getArguments() is null
        // and this line throws.
        String email = getArguments().getString("txt_email");
        txt_email.setText(email);
        setFonts();
        setListners();
    }

    private void setFonts() {
        Utility utility=new Utility();
        utility.FontOSansRegular(mContext,txt_email);
        utility.FontOSansRegular(mContext,txt_sign_in);
        utility.FontOSansRegular(mContext,txt_forgot_lbl);
        utility.FontOSansRegular(mContext,txt_new_user);
    }

    private void setListners() {
        btn_reset_pass.setOnClickListener(this);
        txt_sign_in.setOnClickListener(this);
        txt_new_user.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset_pass:
                if(validate()){
                    ForgotUser();
                }
                break;

            case R.id.txt_sign_in:
                ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeacherLogin(), getResources().getString(R.string.tit_login));
                break;

            case R.id.txt_new_user:
                ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeachRegistration(), getResources().getString(R.string.tit_register));
                break;

            default:
                break;
        }

    }

    private boolean validate() {
        Utility u=new Utility();
        boolean isvalid = true;
        // The else-if runs the format check only when the field has text, so at most one of the
        // two checks rejects the field.
        if (!u.hasText(mContext, txt_email,u.Email))   isvalid = false;
        else if (!u.isEmailAddress(mContext, txt_email, true)) isvalid = false;
        return isvalid;
    }

    void ForgotUser() {
        AppConstants appConstants = new AppConstants();
        // Posts only the trimmed email and shows a progress message while the request runs.
        new AsyncController(activity).setUrl(AppConstants.teachForgot)
                .setMethodType(appConstants.Method_Post)
                .setParameters(getForgotParameters())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            String status = new Utility().GetStatus(activity, response.toString());
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                JSONObject rootObject = new JSONObject(response.toString());
                                System.out.println(response.toString());
                                String message = rootObject.getString("msg");
                                String response_status = rootObject.getString("status");
                                // The status helper and the numeric status field must both agree.
                                // A true status whose field is not 1 shows nothing and stays on
                                // this screen.
                                if (Integer.parseInt(response_status) == 1) {
                                    new Utility().showCustomAlert_yes(mContext,message);
                                    ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeacherLogin(), getResources().getString(R.string.tit_login));
                                }
                            } else {
                                // For a failed status the server's own msg is not shown; this
                                // fixed text is used instead.
                                new Utility().showCustomAlert(mContext, "Oops ! Couldn't recognize your email address.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }).executeTaskWithParameter();
    }

    List<NameValuePair> getForgotParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", txt_email.getText().toString().trim() ));
        return nameValuePairs;
    }

}
