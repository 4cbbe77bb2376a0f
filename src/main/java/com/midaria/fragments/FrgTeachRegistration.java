/*
 * Collects a teacher's sign-up details, checks them on the device, posts them to the registration
 * endpoint and, on success, stores the returned identity and moves on to the OTP screen.
 * onCreateView keeps the inflated layout in view. onActivityCreated then binds the widgets,
 * applies fonts and attaches click handlers, in that order. The password fields are checked live
 * as the user types, but the full check in validate runs only when sign-up is tapped. Every screen
 * change casts the host activity to TeachLoginRegistration and calls its updateScreen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeachLoginRegistration;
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

/*
@desc : First Screen to get registration details from the user for teacher login
 */

public class FrgTeachRegistration extends Fragment implements View.OnClickListener {

    /**
     * activity and mContext both hold the host activity. They are assigned in onActivityCreated,
     * so they are null until that callback has run.
     */
    Activity activity;
    Context mContext;
    /**
     * Root of the inflated layout. initView and validate look up their widgets through it, so it
     * must be set before either runs.
     */
    View view;
    TextView txt_lbl_acc_info, txt_lbl_per_info, txt_have_an_account, txt_terms,txt_terms_sec;
    EditText txt_email, txt_pwd, txt_confirm_pwd, txt_name, txt_mobile;
    Button btn_signUp;
    Spinner sp_teach_curriculum,sp_teach_curriculum_state;

    AppConstants appConstants = new AppConstants();
    Utility utility = new Utility();
    DbHelper db;
    User_settings session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        view = (inflater.inflate(R.layout.frg_teach_registration, container, false));

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        mContext = getActivity();
        activity = getActivity();
        db = new DbHelper(activity);
        session = new User_settings();
        // initView must run first, because setFonts and setListners use the widget fields it
        // assigns.
        initView();
        setFonts();
        setListners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void initView() {
        txt_lbl_acc_info = view.findViewById(R.id.txt_lbl_acc_info);
        txt_lbl_per_info = view.findViewById(R.id.txt_lbl_per_info);
        txt_terms = view.findViewById(R.id.txt_terms);
        txt_have_an_account = view.findViewById(R.id.txt_have_an_account);
        txt_terms_sec = view.findViewById(R.id.txt_terms_sec);
        txt_email = view.findViewById(R.id.txt_email);
        txt_pwd = view.findViewById(R.id.txt_pwd);
        txt_confirm_pwd = view.findViewById(R.id.txt_confirm_pwd);
        txt_name = view.findViewById(R.id.txt_name);
        txt_mobile = view.findViewById(R.id.txt_mobile);
        btn_signUp = view.findViewById(R.id.btn_signUp);
        sp_teach_curriculum = view.findViewById(R.id.sp_teach_curriculum);
        sp_teach_curriculum_state = view.findViewById(R.id.sp_teach_curriculum_state);


        // Live feedback on the password field. The real gate is still validate, which repeats
        // these checks on sign-up.
        txt_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. isPasswordCheck is reached only when passwordCheck
                // accepts the current text, and its result is not used here.
                if (utility.passwordCheck(txt_pwd, editable, mContext)) {
                    utility.isPasswordCheck(mContext, txt_pwd, true);
                }
            }
        });

        // Live feedback on the confirm field. It adds a match check against txt_pwd once the field
        // passes the same two password checks.
        txt_confirm_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The match is re-checked only when the confirm field changes. Editing txt_pwd
                // afterwards does not re-run it, which is why validate compares the two fields
                // again.
                if (utility.passwordCheck(txt_confirm_pwd, editable, mContext)) {
                    if (utility.isPasswordCheck(mContext, txt_confirm_pwd, true)) {
                        utility.compaireTextCheck(mContext, txt_pwd, txt_confirm_pwd, utility.ConformPasswordNotMatch_MSG);
                    }
                }
            }
        });
    }

    private void setFonts() {
        Utility util = new Utility();
        util.FontOSansBold(mContext, txt_lbl_acc_info);
        util.FontOSansBold(mContext, txt_lbl_per_info);
        util.FontOSansRegular(mContext, txt_terms);
        util.FontOSansRegular(mContext,txt_have_an_account);
        util.FontOSansRegular(mContext,txt_email);
        util.FontOSansRegular(mContext,txt_pwd);
        util.FontOSansRegular(mContext,txt_confirm_pwd);
        util.FontOSansRegular(mContext,txt_name);
        util.FontOSansRegular(mContext,txt_mobile);
    }

    private void setListners() {
        btn_signUp.setOnClickListener(this);
        txt_have_an_account.setOnClickListener(this);
        txt_terms_sec.setOnClickListener(this);
    }

    /**
     * Checks the fields from top to bottom and returns false at the first failing check, so later
     * fields are not examined. For example, an empty email stops before any password check.
     */
    private boolean validate() {
        Utility utility = new Utility();
        if (!utility.hasText(mContext, txt_email, utility.Email))
            return false;
        if (!utility.isEmailAddress(mContext, txt_email, true))
            return false;
        if (!utility.hasText(mContext, txt_pwd, "Password field is required."))
            return false;
        if (!utility.isPassword(mContext, txt_pwd, true))
            return false;
        // The password length must fall between utility.LENGTH_6 and utility.LENGTH_15. The
        // confirm field goes through the same three checks before the two are compared.
        if (!utility.length_check(mContext, txt_pwd, utility.passwordlength_MSG, utility.LENGTH_6, utility.LENGTH_15))
            return false;
        if (!utility.hasText(mContext, txt_confirm_pwd, "Confirm password field is required."))
            return false;
        if (!utility.isPassword(mContext, txt_confirm_pwd, true))
            return false;
        if (!utility.length_check(mContext, txt_confirm_pwd, utility.passwordlength_MSG, utility.LENGTH_6, utility.LENGTH_15))
            return false;
        if (!utility.compaireText(mContext, txt_pwd, txt_confirm_pwd, utility.ConformPasswordNotMatch_MSG))
            return false;
        if (!utility.hasText(mContext, txt_name, utility.FName))
            return false;
        if (!utility.length_check(mContext, txt_name, utility.Name_Length, utility.LENGTH_3, utility.LENGTH_32))
            return false;
        if (!utility.hasText(mContext, txt_mobile, utility.Mobile))
            return false;
        if (!utility.isPhoneNumber(mContext, txt_mobile, true))
            return false;

        // The checkbox is looked up on each call rather than bound in initView. Its alert is
        // raised here directly because no Utility check covers it.
        CheckBox chk_terms = view.findViewById(R.id.chk_terms);
        if (!chk_terms.isChecked()) {
            utility.showCustomAlert(mContext, utility.TermsCondition);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // The sign-up case sends a request only when validate passes. The other two cases replace
        // this screen through the host's updateScreen.
        switch (view.getId()) {
            case R.id.txt_have_an_account:
                ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeacherLogin(), getResources().getString(R.string.tit_login));
                break;
            case R.id.btn_signUp:
                if (validate()) {
                    RegisterTeacher();
                }
                break;
            case R.id.txt_terms_sec:
                ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTerms(), new AppConstants().termsAndCon);
                break;
            default:
                break;
        }
    }

    List<NameValuePair> getRegistrationParameters() {
        // The device's ANDROID_ID is read from secure settings and sent as device_token.
        String unique_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Every field value is trimmed, so " ab " is sent as "ab". That includes the password,
        // which matches the trimmed copy later passed to the OTP screen.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("device_token", unique_id));
        nameValuePairs.add(new BasicNameValuePair("name", txt_name.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("mobile_no", txt_mobile.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("email", txt_email.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("password", txt_pwd.getText().toString().trim()));

        return nameValuePairs;
    }

    /**
     * Sends the registration. On success it saves the teacher's name, id and email and opens the
     * OTP screen; otherwise it shows the server's msg.
     */
    void RegisterTeacher() {
        final AppConstants appConstants = new AppConstants();
        // The chained setters only configure the request. executeTaskWithParameter at the end
        // sends it, with a progress message shown, and the listener receives the response.
        new AsyncController(activity).setUrl(AppConstants.teachRegister).setMethodType(appConstants.Method_Post).setParameters(getRegistrationParameters()).setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        Utility utility = new Utility();
                        try {

                            RegistrationDetail regDetailModel = new RegistrationDetail();
                            JSONObject rootObject = new JSONObject(response.toString());
                            // GetStatus decides success from the response text. On success the
                            // server's msg is shown first, and the "data" object is read
                            // afterwards.
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));
                                // A missing "data" object or missing name, email or id key throws
                                // a JSONException into the catch below.
                                JSONObject jsonObject = rootObject.getJSONObject("data");
                                regDetailModel.setName(jsonObject.getString("name"));
                                regDetailModel.setEmail(jsonObject.getString("email"));
                                regDetailModel.setId(jsonObject.getString("id"));
                                // The password is taken from the field, not from the response.
                                regDetailModel.setPassword(txt_pwd.getText().toString().trim());

                                // The name, id and email are written to the app-wide default
                                // preferences under fixed keys.
                                SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                                SharedPreferences.Editor edt = s.edit();
                                edt.putString("Teachername", regDetailModel.getName());
                                edt.putString("TeacherId", regDetailModel.getId());
                                edt.putString("TeacherEmail", regDetailModel.getEmail());
                                // commit writes synchronously, so the values are stored before the
                                // OTP screen is shown.
                                edt.commit();

                                // The password goes on to the OTP screen in memory only, never to the preferences.
                                FrgTeacherOtp frgTeacherOtp = new FrgTeacherOtp();
                                Bundle bundle = new Bundle();
                                bundle.putString("password", txt_pwd.getText().toString().trim());
                                frgTeacherOtp.setArguments(bundle);
                                ((TeachLoginRegistration) getActivity()).updateScreen(frgTeacherOtp, getResources().getString(R.string.tit_forgot));
                            } else {
                                // A non-success status shows the server's own msg and leaves the
                                // user on this screen.
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Any failure, such as a response that is not JSON or lacks a key,
                            // ends in the generic server-error alert.
                            e.printStackTrace();
                            utility.showCustomAlert(mContext, new AppConstants().server_error);
                        }
                    }
                }).executeTaskWithParameter();
    }
}
