/*
 * Signs a student in with an email and password, then picks the next screen from the server's
 * reply. A click on sign-in runs validate and, only if it returns true, LoginUser, which posts the
 * form from getLoginParameters through an AsyncController and handles the JSON answer in a
 * callback. A successful reply stores the tokens through DbHelper and the user id and subscription
 * flag through User_settings. The verification flag, user id and email go into the default shared
 * preferences, where FrgStudOtp reads them back. The callback then starts StudentHome or asks the
 * host StudLoginRegistration to show the subscription list, profile completion or OTP screen.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.TokenEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgStudLogin extends Fragment implements View.OnClickListener {
    View view;
    EditText txt_email, txt_password;
    SharedPreferences prefrences;
    Context mContext;
    Activity activity;
    DbHelper db;
    User_settings session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and mContext and activity both keep the host
        // activity for use in the network callback and the preference reads.
        view = inflater.inflate(R.layout.frg_stud_login, null);
        mContext = getActivity();
        activity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // initView needs the view from onCreateView, and db and session are created only after it.
        // That order holds because only the login response callback reads them.
        initView();
        db = new DbHelper(activity);
        session = new User_settings();

    }

    private void initView() {
        txt_email = view.findViewById(R.id.txt_email);
        txt_password = view.findViewById(R.id.txt_password);
        setFonts();
        setListners();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_email);
        utility.FontOSansRegular(mContext, txt_password);
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_forgot_password));
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_new_user));

    }

    private void setListners() {
        Button btn_signIn = view.findViewById(R.id.btn_signIn);
        btn_signIn.setOnClickListener(this);
        TextView txt_forgot_password = view.findViewById(R.id.txt_forgot_password);
        txt_forgot_password.setOnClickListener(this);
        TextView txt_new_user = view.findViewById(R.id.txt_new_user);
        txt_new_user.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host to be StudLoginRegistration; any other host throws
            // ClassCastException here and in every other navigation branch of this class.
            case R.id.txt_new_user:
                ((StudLoginRegistration) getActivity()).updateScreen(new FrgStudRegistration(), getResources().getString(R.string.tit_register));
                break;
            case R.id.btn_signIn:
                // Nothing is sent to the server unless validate returns true.
                if (validate())
                    LoginUser();
                break;
            case R.id.txt_forgot_password:

                FrgStudForgot frgStudForgot = new FrgStudForgot();
                Bundle bundle = new Bundle();
                // Whatever is in the email field, even empty or unvalidated, goes to the
                // forgot-password screen under the key "txt_email".
                bundle.putString("txt_email", txt_email.getText().toString());
                frgStudForgot.setArguments(bundle);
                ((StudLoginRegistration) getActivity()).updateScreen(frgStudForgot, getResources().getString(R.string.tit_forgot));
                break;
            default:
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and returns false at the first that fails: email present,
     * email well formed, password present, then two password length checks, the last bounded by
     * utility.LENGTH_6 and utility.LENGTH_15. For example, an empty email fails the first check,
     * so the password is never examined.
     */
    private boolean validate() {
        Utility utility = new Utility();
        if (!utility.hasText(mContext, txt_email, utility.Email))
            return false;
        else if (!utility.isEmailAddress(mContext, txt_email, true))
            return false;
        else if (!utility.hasText(mContext, txt_password, "Password field is required."))
            return false;
        else if (!utility.isPasswordLong(mContext, txt_password, true))
            return false;
        else if (!utility.length_checkLong(mContext, txt_password, utility.passwordlength_MSG, utility.LENGTH_6, utility.LENGTH_15))
            return false;
        else
            return true;
    }

    void LoginUser() {
        final AppConstants constants = new AppConstants();
        AsyncController asyncController = new AsyncController(activity);
        // Sends a POST with the progress indicator shown, and the listener below receives the raw
        // response, whose text is parsed as JSON.
        asyncController.setUrl(AppConstants.login).setMethodType(constants.Method_Post).setParameters(getLoginParameters()).setProgressVisibility(true, constants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object a_response) {
                try {
                    JSONObject rootObject = new JSONObject(a_response.toString());
                    // The status taken from the response is compared to statusTrue ignoring case;
                    // any other value falls through to the alert with the server's "message".
                    if (new Utility().GetStatus(activity, a_response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                        TokenEntity tokenEntity = new TokenEntity();
                        tokenEntity.setTokenType(rootObject.getString("token_type"));
                        tokenEntity.setExpireIn(rootObject.getString("expires_in"));
                        tokenEntity.setAccessToken(rootObject.getString("access_token"));
                        tokenEntity.setRefreshToken(rootObject.getString("refresh_token"));
                        tokenEntity.setSubsStatus(rootObject.getBoolean("subscriptionStaus"));
                        session.setCustId(getActivity(), rootObject.getString("user_id"));
                        session.setSubscriptionStatus(getActivity(), tokenEntity.getSubsStatus());
                        // A missing key above throws JSONException before insertToken, so no token
                        // is stored. A missing key from here on leaves the token stored but skips
                        // the navigation below.
                        db.insertToken(tokenEntity);


                        SharedPreferences shared_preference = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                        SharedPreferences.Editor editor = shared_preference.edit();

                        // The integer flag is stored as a string, e.g. 1 becomes "1", the same
                        // form FrgStudOtp writes after a successful verification.
                        editor.putString("is_user_verified", String.valueOf(rootObject.getInt("is_user_verified")));
                        editor.putString("studentId", rootObject.getString("user_id"));
                        editor.putString("studentemail",txt_email.getText().toString());
                        // commit writes synchronously, so studentId and studentemail are already
                        // saved when the OTP screen reads them to request and verify the code.
                        editor.commit();

                        // Unverified users go to the OTP screen, and verified users without a
                        // complete registration go to profile completion. Complete but
                        // unsubscribed users go to the subscription list, and only verified,
                        // complete and subscribed users reach StudentHome.
                        if (rootObject.getInt("is_user_verified") == 1) {
                            if (rootObject.getBoolean("registrationComplete")) {
                                if (rootObject.getBoolean("subscriptionStaus")) {
                                    startActivity(new Intent(getActivity(), StudentHome.class));
                                    getActivity().overridePendingTransition(R.anim.enter_from_right,
                                            R.anim.exit_to_left);
                                    // The static StudLoginRegistration.mActivity is finished after
                                    // StudentHome starts, so the login activity is not kept
                                    // beneath it.
                                    StudLoginRegistration.mActivity.finish();
                                } else {
                                    new Progressdialog().unloader(mContext);
                                    ((StudLoginRegistration) getActivity()).updateScreen(new FrgSubscriptionListLogin(),
                                            getResources().getString(R.string.subscription_list));
                                    getActivity().overridePendingTransition(R.anim.enter_from_right,
                                            R.anim.exit_to_left);
                                }
                            } else {
                                ((StudLoginRegistration) getActivity()).updateScreen(new FrgCompleteProfile(), "Complete Profile");
                                getActivity().overridePendingTransition(R.anim.enter_from_right,
                                        R.anim.exit_to_left);
                            }
                        } else {
                            // The password goes on to the OTP screen in memory only, never to the preferences.
                            FrgStudOtp frgStudOtp = new FrgStudOtp();
                            Bundle bundle = new Bundle();
                            bundle.putString("password", txt_password.getText().toString().trim());
                            frgStudOtp.setArguments(bundle);
                            ((StudLoginRegistration) getActivity()).updateScreen(frgStudOtp, "");
                        }

                    } else {
                        // On a status other than true the server's "message" is shown; if that key
                        // is absent, the JSONException is only printed and no alert appears.
                        new Utility().showCustomAlert(mContext, rootObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).executeTaskWithParameter();
    }

    /**
     * Builds the login form: trimmed email as username, trimmed password, grant_type "password",
     * the SDK level as os_type (e.g. "28" on API 28), and the Firebase token saved under
     * "firebase" as device_id. That token is an empty string when none has been saved.
     */
    List<NameValuePair> getLoginParameters() {
        String firebaseToken = PreferenceManager.getDefaultSharedPreferences(mContext).getString("firebase", "");
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String os_type = Integer.toString(Build.VERSION.SDK_INT);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("username", txt_email.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("password", txt_password.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("os_type", os_type));
        nameValuePairs.add(new BasicNameValuePair("device_id", firebaseToken));
        return nameValuePairs;
    }
}
