/*
 * Runs the student sign-up screen. It collects name, email, mobile number and password, checks
 * them in a fixed order, and posts them to the registration endpoint with the device's ANDROID_ID
 * as device_token. A successful reply stores the returned name, id and email in the default shared
 * preferences and passes the typed password to the OTP fragment through its arguments. A failed
 * reply shows the server's msg text. The layout is inflated in onCreateView, but views are looked
 * up and wired only in onActivityCreated, once the context and database helper exist.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.RegistrationDetail;
import com.midaria.utils.AppConstants;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Handles clicks on the sign-up button and the two text links, and key events on the mobile field.
 * The host must be a StudLoginRegistration that is also an AppCompatActivity, because both casts
 * are made without checks.
 */
public class FrgStudRegistration extends Fragment implements View.OnClickListener, View.OnKeyListener {

    Context mContext;
    View view;
    EditText txt_name, txt_email, txt_mobile, txt_password;
    AppConstants appConstants = new AppConstants();
    Utility utility = new Utility();

    User_settings session;
    ArrayList<RegistrationDetail> registrationDetails;
    DbHelper db;

    Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView, setFonts, setListners and validate all look up
        // children through it later.
        view = inflater.inflate(R.layout.frg_stud_registration, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Must be set before initView, since setFonts and the password watcher pass mContext to
        // Utility.
        mContext = getActivity();
        activity = getActivity();
        db = new DbHelper(activity);
        session = new User_settings();

        initView();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The four input fields are bound first because setFonts and setListners both use them.
     */
    void initView() {
        txt_name = view.findViewById(R.id.txt_name);
        txt_email = view.findViewById(R.id.txt_email);
        txt_mobile = view.findViewById(R.id.txt_mobile);
        txt_password = view.findViewById(R.id.txt_password);


        setFonts();

        setListners();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_name);
        utility.FontOSansRegular(mContext, txt_email);
        utility.FontOSansRegular(mContext, txt_mobile);
        utility.FontOSansRegular(mContext, txt_password);
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_sign_in));
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_terms));
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_terms_sec));

    }

    private void setListners() {
        view.findViewById(R.id.btn_signUp).setOnClickListener(this);
        view.findViewById(R.id.txt_sign_in).setOnClickListener(this);
        view.findViewById(R.id.txt_terms_sec).setOnClickListener(this);


        // Only the mobile field gets a key listener; onKey handles a leading double zero.
        txt_mobile.setOnKeyListener(this);

        txt_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable password) {
                // After every edit the password goes through passwordCheck, and isPasswordCheck is
                // called with true only when that returns true. The other two callbacks stay empty
                // because TextWatcher requires them.
                if (utility.passwordCheck(txt_password, password, mContext)) {
                    utility.isPasswordCheck(mContext, txt_password, true);
                }
            }
        });
    }

    /**
     * Fields are checked top to bottom and the method returns false at the first failure, so a
     * later field is not examined until every earlier one passes. For example, an empty name stops
     * the chain before the email is read. The name is length-checked against LENGTH_2 and
     * LENGTH_32, and the password against LENGTH_6 and LENGTH_15.
     */
    private boolean validate() {
        Utility utility = new Utility();
        if (!utility.hasTextLong(mContext, txt_name, utility.Name)) {

            return false;
        } else if (!utility.length_checkLong(mContext, txt_name, utility.Name_Length_check, utility.LENGTH_2, utility.LENGTH_32)) {

            return false;
        } else if (!utility.hasTextLong(mContext, txt_email, utility.Email)) {

            return false;
        } else if (!utility.isEmailAddressLong(mContext, txt_email, true)) {
            return false;
        } else if (!utility.hasTextLong(mContext, txt_mobile, utility.Mobile)) {

            return false;
        } else if (!utility.isPhoneNumberLong(mContext, txt_mobile, true)) {
            return false;
        } else if (!utility.hasTextLong(mContext, txt_password, "Password field is required.")) {

            return false;
        } else if (!utility.isPasswordLong(mContext, txt_password, true)) {
            return false;
        } else if (!utility.length_checkLong(mContext, txt_password, utility.passwordlength_MSG, utility.LENGTH_6, utility.LENGTH_15)) {

            return false;
        } else if (!((CheckBox) view.findViewById(R.id.chk_terms)).isChecked()) {

            utility.showCustomAlertLong(mContext, utility.TermsCondition);
            return false;
        }

        return true;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txt_sign_in:
                ((StudLoginRegistration) getActivity()).updateScreen(new FrgStudLogin(), getResources().getString(R.string.tit_login));
                break;

            case R.id.txt_terms_sec:
                ((StudLoginRegistration) getActivity()).updateScreen(new FrgTerms(), appConstants.termsAndCon);
                break;

            case R.id.btn_signUp:
                // Registration is sent only when validate returns true, so an invalid form never
                // reaches the network.
                if (validate()) {
                    RegisterUser();
                }
                break;

        }
    }

    void RegisterUser()
    {
        final AppConstants appConstants = new AppConstants();
        // Posts the form with a progress indicator shown; the listener below turns the reply into
        // stored preferences and a screen change.
        new AsyncController(activity).setUrl(AppConstants.register)
                .setMethodType(appConstants.Method_Post)
                .setParameters(getRegistrationParameters()).setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {

                        Utility utility = new Utility();
                        try {
                            RegistrationDetail registrationDetail = new RegistrationDetail();
                            // The reply is parsed before the status test, so a body that is not
                            // JSON, or that lacks msg, data or one of its fields, lands in the
                            // catch and shows the generic server error.
                            JSONObject rootObject = new JSONObject(response.toString());
                            // Any status other than statusTrue (compared ignoring case) shows the
                            // server's msg and leaves the user on this screen.
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));
                                JSONObject jsonObject = rootObject.getJSONObject("data");
                                registrationDetail.setName(jsonObject.getString("name"));
                                registrationDetail.setEmail(jsonObject.getString("email"));
                                registrationDetail.setId(jsonObject.getString("id"));
                                registrationDetail.setPassword(txt_password.getText().toString().trim());

                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                                SharedPreferences.Editor edt = sharedPreferences.edit();
                                edt.putString("Studentname", registrationDetail.getName());
                                edt.putString("studentId", registrationDetail.getId());
                                edt.putString("studentemail", registrationDetail.getEmail());
                                // commit writes synchronously, so the three keys are stored before
                                // the OTP screen opens.
                                edt.commit();

                                // The password goes on to the OTP screen in memory only, never to the preferences.
                                FrgStudOtp frgStudOtp = new FrgStudOtp();
                                Bundle bundle = new Bundle();
                                bundle.putString("password", txt_password.getText().toString().trim());
                                frgStudOtp.setArguments(bundle);
                                ((StudLoginRegistration) getActivity()).updateScreen(frgStudOtp, getResources().getString(R.string.tit_forgot));

                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            utility.showCustomAlert(mContext, new AppConstants().server_error);
                        }

                    }
                })
                .executeTaskWithParameter();
    }

    List<NameValuePair> getRegistrationParameters() {

        // ANDROID_ID is read at send time and sent as device_token.
        String unique_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // All four values are trimmed before sending, so a name typed as "  Sam  " goes out as
        // "Sam".
        nameValuePairs.add(new BasicNameValuePair("name", txt_name.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("email", txt_email.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("mobile_no", txt_mobile.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("password", txt_password.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("device_token", unique_id));
        return nameValuePairs;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {


        // If the mobile text reads exactly 00, it is cut back to 0 and Utility.onKey decides
        // whether the key is consumed. For any other text, focus is requested on the field and
        // false is returned, so the EditText handles the key as usual.
        if (txt_mobile.getText().toString().trim().equals("00")) {

            txt_mobile.setText("0");

            return new Utility().onKey(v, keyCode, event, txt_mobile);
        } else {
            txt_mobile.requestFocus(txt_mobile.FOCUS_RIGHT);
        }
        return false;
    }
}
