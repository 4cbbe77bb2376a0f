/*
 * Runs the teacher one-time-code screen. When the view is ready it starts a 60-second countdown
 * and asks the server to send a code to the teacher id held in default shared preferences. Sign-in
 * posts the typed code and a password, with stored account details, to the verify endpoint. On
 * success it saves the returned tokens to the database and session, marks the user verified, and
 * goes to the teacher home or the profile-completion screen according to registrationComplete. The
 * resend link appears when the countdown ends or after a sign-in attempt, and restarts both the
 * request and the countdown.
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgTeacherOtp extends Fragment implements View.OnClickListener {

    View view;
    EditText txt_otp, txt_password;
    TextView txt_resend, txt_timer;
    Activity activity;
    Context mContext;
    Button btn_signIn;
    User_settings session;
    /**
     * Counter value at which the countdown stops; reset to 0 on each resend.
     */
    int stopCount = 0;
    /**
     * Seconds left shown in the timer text; the timer task lowers it once per tick and resend puts
     * it back to 60.
     */
    int TimeCounter = 60;
    DbHelper db;
    /**
     * The one running countdown, kept so it can be cancelled when replaced or when the view goes
     * away.
     */
    Timer countdownTimer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in a field because initView, the timer task and the click handler look
        // up children from it later.
        view = inflater.inflate(R.layout.frg_teacher_otp, null);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        mContext = getActivity();
        activity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView already sends the code request, but db and session are only used by the verify
        // reply, which needs a click first, so creating them afterwards is still in time.
        initView();
        db = new DbHelper(activity);
        session = new User_settings();
    }

    private void initView() {
        txt_otp = view.findViewById(R.id.txt_otp);
        txt_password = view.findViewById(R.id.txt_password);
        // Opened at launch for an unverified user, the screen has no password handed on, so it asks for it.
        if (getArguments() == null) txt_password.setVisibility(View.VISIBLE);
        txt_resend = view.findViewById(R.id.txt_resend);
        txt_timer = view.findViewById(R.id.txt_timer);
        btn_signIn = view.findViewById(R.id.btn_signIn);
        // The countdown starts before the request, so the timer shows while the code is being
        // requested.
        timer();
        RequestOtp();
        setFonts();
        setListners();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_otp);
        utility.FontOSansRegular(mContext, txt_resend);
        utility.FontOSansRegular(mContext, txt_timer);
    }

    private void setListners() {
        txt_resend.setOnClickListener(this);
        btn_signIn.setOnClickListener(this);
    }

    // Counts down once a second and shows the resend link when it reaches zero; a new countdown
    // replaces the running one, so only one timer decrements the counter
    private void timer() {
        // Cancelling first keeps two tasks from both lowering TimeCounter, which would make the
        // count run twice as fast.
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        // No initial delay and a 1000 ms period, so the first tick fires at once.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread, and views may only be touched on the
                // main thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Starting at 60, ticks show 00:60, 00:59 … 00:01, lowering the counter
                        // each time; the next tick finds 0, stops the timer and swaps the timer
                        // text for the resend link.
                        if (TimeCounter == stopCount) {
                            countdownTimer.cancel();
                            view.findViewById(R.id.txt_resend).setVisibility(View.VISIBLE);
                            txt_timer.setVisibility(View.GONE);
                        } else if (TimeCounter < 10) {
                            String TimeText = String.valueOf(TimeCounter);
                            TimeText = "0" + TimeText;
                            txt_timer.setText("00" + ":" + TimeText);
                            TimeCounter--;
                        } else {
                            // Values from 10 to 60 are printed as they are, with no minute
                            // conversion, so the first tick reads 00:60.
                            txt_timer.setText("00" + ":" + String.valueOf(TimeCounter));
                            TimeCounter--;
                        }
                    }
                });
            }

        }, 0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown writes to this view; it starts again with the next view (initView).
        if (countdownTimer != null) countdownTimer.cancel();
    }

    /**
     * Posts the stored teacher id to the code-request endpoint with a progress message. Only a
     * failed status shows anything: an alert with the reply's message. A reply that is not JSON is
     * just logged.
     */
    private void RequestOtp() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.requestOTP)
                .setMethodType(appConstants.Method_Post)
                .setParameters(requesrotp())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            // The status string from GetStatus is compared with statusTrue,
                            // ignoring case.
                            if (!new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                new Utility().showCustomAlert(mContext, rootObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }

    /**
     * A single user_id pair; an empty string is sent when no TeacherId is stored.
     */
    List<NameValuePair> requesrotp() {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(mContext);
        String id = s.getString("TeacherId", "");
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("user_id", id));
        return nameValuePairs;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signIn:
                // The timer is hidden and the resend link shown before the verify reply comes
                // back, so a new code can be asked for whatever the outcome.
                txt_timer.setVisibility(View.GONE);
                verifyOtp();
                view.findViewById(R.id.txt_resend).setVisibility(View.VISIBLE);
                break;
            case R.id.txt_resend:
                // Resend resets both counters before timer(), which cancels the old countdown and
                // starts a fresh one from 60.
                view.findViewById(R.id.txt_resend).setVisibility(View.GONE);
                txt_timer.setVisibility(View.VISIBLE);
                stopCount = 0;
                TimeCounter = 60;
                RequestOtp();
                timer();
                break;
        }
    }

    /**
     * Posts the code and account details to the verify endpoint. A success reply must carry
     * user_id, token_type, expires_in, access_token, refresh_token and registrationComplete. If
     * any is missing, getString or getBoolean throws JSONException, which is only logged, and the
     * rest of the success steps are skipped.
     */
    void verifyOtp() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.teacherverifyotp)
                .setMethodType(appConstants.Method_Post)
                .setParameters(getveifyperameter())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                TokenEntity entity = new TokenEntity();
                                entity.setUserId(rootObject.getString("user_id"));
                                entity.setTokenType(rootObject.getString("token_type"));
                                entity.setExpireIn(rootObject.getString("expires_in"));
                                entity.setAccessToken(rootObject.getString("access_token"));
                                entity.setRefreshToken(rootObject.getString("refresh_token"));

                                // The session gets the teacher id and customer type 1 before
                                // navigating, for the screens that follow.
                                session.setTeacherID(getActivity(), rootObject.getString("user_id"));
                                session.setCustType(getActivity(), 1);
                                db.insertToken(entity);
                                db.close();
                                // commit writes synchronously, so the verified flag "1" is on disk
                                // before the next screen starts.
                                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("is_user_verified", "1").commit();

                                if (rootObject.getBoolean("registrationComplete")) {
                                    // Popping this fragment first keeps the back button from
                                    // coming back to the code screen.
                                    getFragmentManager().popBackStackImmediate();
                                    startActivity(new Intent(getActivity(), TeacherHome.class));
                                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                    // Finishing the host leaves TeacherHome as the visible
                                    // activity.
                                    getActivity().finish();
                                } else {
                                    // updateScreen belongs to TeachLoginRegistration, so this
                                    // branch needs that activity as host.
                                    getFragmentManager().popBackStackImmediate();
                                    ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeachCompleteProfile(), "Complete Profile");
                                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                            } else {
                                // On a rejected code the field is cleared and resend offered,
                                // since the old code is of no further use here.
                                txt_otp.setText("");
                                txt_timer.setVisibility(View.GONE);
                                new Utility().showCustomAlert(mContext, rootObject.getString("message"));
                                view.findViewById(R.id.txt_resend).setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }

    List<NameValuePair> getveifyperameter() {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(mContext);
        String nm = s.getString("Teachername", "");
        String id = s.getString("TeacherId", "");
        String email = s.getString("TeacherEmail", "");
        String deviceid = s.getString("firebase", "");
        // When arguments were passed, the password comes from them; otherwise it comes from the
        // password field, which initView shows only in that case.
        String psw = getArguments() != null ? getArguments().getString("password") : txt_password.getText().toString().trim();
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String os_type = Integer.toString(Build.VERSION.SDK_INT);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The typed code is trimmed, so stray spaces around it are not sent.
        nameValuePairs.add(new BasicNameValuePair("email_otp", txt_otp.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("password", psw));
        nameValuePairs.add(new BasicNameValuePair("user_id", id));
        // The username sent is the stored teacher email, not the name.
        nameValuePairs.add(new BasicNameValuePair("username", email));
        // grant_type is always "password"; os_type is the SDK level as decimal text, e.g. "28".
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("os_type", os_type));
        // device_id comes from the "firebase" preference, empty if absent.
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceid));
        return nameValuePairs;
    }

    /**
     * Logs in through the login endpoint. Success stores tokens and session the same way verifyOtp
     * does, but sets no verified flag and pops no back stack. Failure shows the reply's "msg"
     * field in a toast.
     */
    void LoginUser() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.teachLogin)
                .setMethodType(appConstants.Method_Post)
                .setParameters(getLoginParameters())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                TokenEntity entity = new TokenEntity();
                                entity.setUserId(rootObject.getString("user_id"));
                                entity.setTokenType(rootObject.getString("token_type"));
                                entity.setExpireIn(rootObject.getString("expires_in"));
                                entity.setAccessToken(rootObject.getString("access_token"));
                                entity.setRefreshToken(rootObject.getString("refresh_token"));

                                session.setTeacherID(getActivity(), rootObject.getString("user_id"));
                                session.setCustType(getActivity(), 1);
                                db.insertToken(entity);
                                db.close();

                                if (rootObject.getBoolean("registrationComplete")) {
                                    startActivity(new Intent(getActivity(), TeacherHome.class));
                                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                    getActivity().finish();
                                } else {
                                    ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeachCompleteProfile(), "Complete Profile");
                                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                            } else {
                                Toast.makeText(mContext, rootObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }

    List<NameValuePair> getLoginParameters() {
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(mContext);
        String deviceid = s.getString("firebase", "");
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String os_type = Integer.toString(Build.VERSION.SDK_INT);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Both credentials are taken from the two text fields, trimmed, with the same fixed grant
        // type, SDK level and stored device id as verification.
        nameValuePairs.add(new BasicNameValuePair("username", txt_otp.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("password", txt_password.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("grant_type", "password"));
        nameValuePairs.add(new BasicNameValuePair("os_type", os_type));
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceid));
        return nameValuePairs;
    }
}
