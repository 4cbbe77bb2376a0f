/*
 * Confirms a student's email with a one-time code. Building the view requests a code for the user
 * id that FrgStudLogin saved in the default shared preferences and starts a countdown that ticks
 * once per second. When the countdown reaches zero it reveals the resend link, and resend restarts
 * both the request and the countdown. Sign-in posts the typed code together with the password,
 * taken from the fragment arguments or from the password field. On success it stores the tokens,
 * marks the user verified and routes to StudentHome, the subscription list or profile completion,
 * as login does.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgStudOtp extends Fragment implements View.OnClickListener {
    View view;
    EditText txt_otp, txt_password;
    /**
     * TimeCounter counts down from 60, and the countdown stops when it equals timeEnd; the resend
     * handler resets both before starting a new timer.
     */
    int timeEnd = 0, TimeCounter = 60;
    public int seconds = 60;
    SharedPreferences prefrences;
    Context mContext;
    Activity activity;
    DbHelper db;
    User_settings session;
    TextView txt_time;
    /**
     * Held so that timer, onDestroyView and the tick itself can all cancel the running countdown.
     */
    Timer countdownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_stud_otp, null);
        mContext = getActivity();
        activity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // db and session are created after initView; only the VerifyOTP callback reads them, so
        // that order holds.
        db = new DbHelper(activity);
        session = new User_settings();
    }

    private void initView() {
        txt_otp = view.findViewById(R.id.txt_otp);
        txt_time = view.findViewById(R.id.txt_time);
        txt_password = view.findViewById(R.id.txt_password);
        // Opened at launch for an unverified user, the screen has no password handed on, so it asks for it.
        if (getArguments() == null) txt_password.setVisibility(View.VISIBLE);
        // initView runs every time the view is built, so each new view sends a fresh OTP request
        // and restarts the countdown.
        RequestOtp();
        setFonts();
        timer();
        setListners();
    }

    private void RequestOtp() {
        final AppConstants constants = new AppConstants();
        AsyncController asyncController = new AsyncController(activity);
        // The response is only checked for failure: a status other than statusTrue shows the
        // server's "message", and success shows nothing.
        asyncController.setUrl(AppConstants.requestOTP).setMethodType(constants.Method_Post).setParameters(requesrotp()).setProgressVisibility(true, constants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object a_response) {
                try {
                    JSONObject rootObject = new JSONObject(a_response.toString());
                    if (!new Utility().GetStatus(activity, a_response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                        new Utility().showCustomAlert(mContext, rootObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).executeTaskWithParameter();
    }

    /**
     * Sends only user_id, read from "studentId", which FrgStudLogin commits before opening this
     * screen; an empty string goes out if it was never saved.
     */
    List<NameValuePair> requesrotp() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String userid = sharedPreferences.getString("studentId","");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_id", userid));
        return nameValuePairs;
    }

    private void timer() {
        // A new countdown replaces the running one, so only one timer decrements the counter.
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        // Starts at once and repeats every 1000 ms on the Timer's own thread, so each tick is
        // posted to the UI thread before it touches views.
        countdownTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starting from TimeCounter = 60, the first tick shows "00:60" and
                                // later ticks count down to "00:01". The tick that finds 0 cancels
                                // the timer, hides the time and shows resend, about 60 seconds
                                // after the start.
                                if (TimeCounter == timeEnd) {
                                    countdownTimer.cancel();
                                    view.findViewById(R.id.txt_resend).setVisibility(View.VISIBLE);
                                    txt_time.setVisibility(View.GONE);
                                } else {
                                    // Values under 10 get a leading zero so the seconds keep two
                                    // digits, e.g. 7 shows as "00:07".
                                    if (TimeCounter < 10) {
                                        String timecount = String.valueOf(TimeCounter);
                                        String timecount1 = "0" + timecount;
                                        txt_time.setText("00" + ":" + timecount1);
                                        TimeCounter = TimeCounter - 1;
                                    } else {
                                        txt_time.setText("00" + ":" + String.valueOf(TimeCounter));
                                        TimeCounter = TimeCounter - 1;
                                    }
                                }
                            }
                        });
                    }
                },
                0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown writes to this view; it starts again with the next view (initView).
        if (countdownTimer != null) countdownTimer.cancel();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_otp);
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_resend));
    }

    private void setListners() {
        Button btn_signIn = view.findViewById(R.id.btn_signIn);
        btn_signIn.setOnClickListener(this);
        TextView txt_resend = view.findViewById(R.id.txt_resend);
        txt_resend.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signIn:
                VerifyOTP();
                break;
            case R.id.txt_resend:
                // The link is hidden and the counters go back to 0 and 60 before timer runs, so
                // the new countdown starts at the full minute.
                view.findViewById(R.id.txt_resend).setVisibility(View.GONE);
                txt_time.setVisibility(View.VISIBLE);
                timeEnd = 0;
                TimeCounter = 60;
                timer();
                RequestOtp();
                break;
            default:
                break;
        }
    }

    /**
     * On a true status it copies the token fields, including user_id, into a TokenEntity and
     * stores it with insertToken. It also records the user id and subscription flag in session and
     * commits is_user_verified as "1", the form FrgStudLogin writes for a verified user.
     */
    private void VerifyOTP() {
        final AppConstants constants = new AppConstants();
        AsyncController asyncController = new AsyncController(activity);
        asyncController.setUrl(AppConstants.verifyOtp).setMethodType(constants.Method_Post).setParameters(verifyOtp()).setProgressVisibility(true, constants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object a_response) {
                try {
                    JSONObject rootObject = new JSONObject(a_response.toString());
                    if (new Utility().GetStatus(activity, a_response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                        TokenEntity tokenEntity = new TokenEntity();
                        tokenEntity.setUserId(rootObject.getString("user_id"));
                        tokenEntity.setTokenType(rootObject.getString("token_type"));
                        tokenEntity.setExpireIn(rootObject.getString("expires_in"));
                        tokenEntity.setAccessToken(rootObject.getString("access_token"));
                        tokenEntity.setRefreshToken(rootObject.getString("refresh_token"));
                        tokenEntity.setSubsStatus(rootObject.getBoolean("subscriptionStaus"));
                        session.setCustId(getActivity(), rootObject.getString("user_id"));
                        session.setSubscriptionStatus(getActivity(), tokenEntity.getSubsStatus());
                        db.insertToken(tokenEntity);
                        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("is_user_verified", "1").commit();
                        // Routing matches FrgStudLogin, except that every branch first pops the
                        // top back-stack entry immediately, before the next screen or activity is
                        // shown.
                        if (rootObject.getBoolean("registrationComplete")) {
                            if (rootObject.getBoolean("subscriptionStaus")) {
                                getFragmentManager().popBackStackImmediate();
                                startActivity(new Intent(getActivity(), StudentHome.class));
                                getActivity().overridePendingTransition(R.anim.enter_from_right,
                                        R.anim.exit_to_left);
                                // As at login, the static StudLoginRegistration.mActivity is
                                // finished once StudentHome has started.
                                StudLoginRegistration.mActivity.finish();
                            } else {
                                new Progressdialog().unloader(mContext);
                                getFragmentManager().popBackStackImmediate();
                                ((StudLoginRegistration) getActivity()).updateScreen(new FrgSubscriptionListLogin(),
                                        getResources().getString(R.string.subscription_list));
                                getActivity().overridePendingTransition(R.anim.enter_from_right,
                                        R.anim.exit_to_left);
                            }
                        } else {
                            getFragmentManager().popBackStackImmediate();
                            ((StudLoginRegistration) getActivity()).updateScreen(new FrgCompleteProfile(), "Complete Profile");
                            getActivity().overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        }
                    } else {
                        // On a rejected code the field is cleared, the time is hidden and resend
                        // is shown, so the user can ask for a new code at once.
                        txt_otp.setText("");
                        txt_time.setVisibility(View.GONE);
                        new Utility().showCustomAlert(mContext, rootObject.getString("message"));
                        view.findViewById(R.id.txt_resend).setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).executeTaskWithParameter();
    }

    /**
     * Builds the verify form: the trimmed code as email_otp, the password, the stored user id, the
     * email saved by login as username, grant_type "password", the SDK level as os_type and the
     * saved Firebase token as device_id. Unset preferences become empty strings.
     */
    List<NameValuePair> verifyOtp() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String userid = sharedPreferences.getString("studentId","");
        // When this fragment has arguments, the password comes from them, as FrgStudLogin passes
        // it. Without arguments, the password field that initView showed is read instead.
        String password= getArguments() != null ? getArguments().getString("password") : txt_password.getText().toString().trim();
        String user= sharedPreferences.getString("Studentname","");
        String useremail= sharedPreferences.getString("studentemail","");
        String firebaseToken = sharedPreferences.getString("firebase", "");
        String os_type = Integer.toString(Build.VERSION.SDK_INT);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email_otp", txt_otp.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("password", password));
        nameValuePairs.add(new BasicNameValuePair("user_id", userid));
        nameValuePairs.add(new BasicNameValuePair("username", useremail));
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("os_type", os_type));
        nameValuePairs.add(new BasicNameValuePair("device_id", firebaseToken));
        return nameValuePairs;
    }

}
