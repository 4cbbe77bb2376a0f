/*
 * Teacher sign-in form that checks the email and password, posts them with the device token to the
 * login endpoint and, on success, stores the returned token and teacher id before choosing the
 * next screen. The other two links swap in the registration or forgot-password fragments through
 * the host TeachLoginRegistration activity. db and session are created in onActivityCreated and
 * used only inside the LoginUser callback, which runs after a click on views that exist only once
 * initView has run there. The next screen depends on the is_user_verified and registrationComplete
 * fields of the response.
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
import android.widget.Toast;

import com.midaria.R;
import com.midaria.activity.TeachLoginRegistration;
import com.midaria.activity.TeacherHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.TokenEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgTeacherLogin extends Fragment implements View.OnClickListener {
    View view;
    EditText txt_email, txt_password;
    TextView txt_forgot_password, txt_new_user;
    Button btn_signIn;
    Context mContext;
    DbHelper db;
    Activity activity;
    User_settings session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's top element are not applied
        // against a parent.
        view = inflater.inflate(R.layout.frg_teacher_login, null);
        mContext = getActivity();
        activity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        initView();
        // Created after initView; the sign-in callback writes the token through this helper.
        db = new DbHelper(activity);
        session = new User_settings();
    }

    private void initView() {
        txt_email = view.findViewById(R.id.txt_email);
        txt_password = view.findViewById(R.id.txt_password);
        txt_forgot_password = view.findViewById(R.id.txt_forgot_password);
        txt_new_user = view.findViewById(R.id.txt_new_user);
        btn_signIn = view.findViewById(R.id.btn_signIn);
        setFonts();
        setListners();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_email);
        utility.FontOSansRegular(mContext, txt_password);
        utility.FontOSansRegular(mContext, txt_forgot_password);
        utility.FontOSansRegular(mContext, txt_new_user);
    }

    private void setListners() {
        txt_forgot_password.setOnClickListener(this);
        txt_new_user.setOnClickListener(this);
        btn_signIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_new_user:
                ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeachRegistration(), getResources().getString(R.string.tit_register));
                break;
            case R.id.btn_signIn:
                if (validate()) {
                    LoginUser();
                }
                break;
            case R.id.txt_forgot_password:
                // The typed email is passed on under the key "txt_email", as an empty string if
                // the field is blank.
                FrgTeachForgot frgTeachForgot = new FrgTeachForgot();
                Bundle args = new Bundle();
                args.putString("txt_email", txt_email.getText().toString());
                frgTeachForgot.setArguments(args);
                ((TeachLoginRegistration)getActivity()).updateScreen(frgTeachForgot, getResources().getString(R.string.tit_forgot));
                break;
            default:
                break;
        }
    }

    /**
     * && short-circuits, so the email format is checked only when the email is non-empty, and the
     * password only when the email passes both checks.
     */
    private boolean validate() {
        Utility utility = new Utility();
        return utility.hasText(mContext, txt_email, utility.Email) && utility.isEmailAddress(mContext, txt_email, true) && utility.hasText(mContext, txt_password, "Password field is required.");
    }

    /**
     * Posts the form parameters without the header flag used by the authenticated calls, and runs
     * the listener with the response.
     */
    void LoginUser() {
        AppConstants constants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.teachLogin)
                .setMethodType(constants.Method_Post)
                .setParameters(getLoginParameters())
                .setProgressVisibility(true, constants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {

                                TokenEntity entity = new TokenEntity();
                                // All five token fields are read from the top level of the
                                // response before anything is stored, so a missing key throws and
                                // nothing is saved.
                                entity.setUserId(rootObject.getString("user_id"));
                                entity.setTokenType(rootObject.getString("token_type"));
                                entity.setExpireIn(rootObject.getString("expires_in"));
                                entity.setAccessToken(rootObject.getString("access_token"));
                                entity.setRefreshToken(rootObject.getString("refresh_token"));
                                session.setTeacherID(getActivity() , rootObject.getString("user_id"));
                                session.setCustType(getActivity(), 1);  //1 is teacher type

                                // The token is saved and the helper closed before the next screen
                                // is chosen.
                                db.insertToken(entity);
                                db.close();

                                SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                                SharedPreferences.Editor edt = s.edit();
                                // The verification flag is stored as text, so an integer 1 becomes
                                // "1".
                                edt.putString("is_user_verified", String.valueOf(rootObject.getInt("is_user_verified")));
                                edt.putString("TeacherId",rootObject.getString("user_id"));
                                edt.putString("TeacherEmail", txt_email.getText().toString());
                                // commit writes synchronously, so the preferences are on disk
                                // before navigation starts.
                                edt.commit();
                                // With is_user_verified at 1, a complete registration opens
                                // TeacherHome and an incomplete one shows the profile form in this
                                // activity; any other value leads to the OTP screen.
                                if (rootObject.getInt("is_user_verified") == 1) {
                                    if (rootObject.getBoolean("registrationComplete")) {
                                        startActivity(new Intent(getActivity(), TeacherHome.class));
                                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                        // Finishing the activity keeps the back button from
                                        // returning to the login form.
                                        getActivity().finish();
                                    } else {
                                        ((TeachLoginRegistration) getActivity())
                                                .updateScreen(new FrgTeachCompleteProfile(), "Complete Profile");
                                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                    }
                                } else {
                                    // The password goes on to the OTP screen in memory only, never to the preferences.
                                    FrgTeacherOtp frgTeacherOtp = new FrgTeacherOtp();
                                    Bundle bundle = new Bundle();
                                    // Trimmed the same way as the password sent in the login
                                    // request.
                                    bundle.putString("password", txt_password.getText().toString().trim());
                                    frgTeacherOtp.setArguments(bundle);
                                    ((TeachLoginRegistration) getActivity())
                                            .updateScreen(frgTeacherOtp, "Complete Profile");
                                }
                            } else {
                                Toast.makeText(mContext, rootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                })

                .executeTaskWithParameter();
    }

    /**
     * Builds the form body for LoginUser. device_id is the value saved under the "firebase"
     * preference key, or an empty string when none is stored.
     */
    List<NameValuePair> getLoginParameters() {
        String deviceid = PreferenceManager.getDefaultSharedPreferences(mContext).getString("firebase", "");
        Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The SDK level is sent as text, so level 28 becomes "28".
        String os_type = Integer.toString(Build.VERSION.SDK_INT);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Both credentials are trimmed, so spaces typed before or after them are not sent.
        nameValuePairs.add(new BasicNameValuePair("username", txt_email.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("password", txt_password.getText().toString().trim()));
        // The fixed password grant matches the access, refresh and expiry token fields that
        // LoginUser reads back.
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("os_type", os_type));
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceid));
        return nameValuePairs;
    }

}
