/*
 * Runs the launch sequence: it shows the app version, installs a process-wide crash handler,
 * creates the database when a saved flag is missing, and routes the user after a one-second delay.
 * Routing reads the intro session, login and verification flags from shared preferences, and for
 * students launched with extras the local subscription status. Verified users go through
 * registrationCompleteapi, whose server answer picks the home or the registration screen for their
 * role. The field message carries notification text from the launch intent into that answer. A
 * local broadcast receiver, registered only while resumed, subscribes to a Firebase topic once
 * registration completes and toasts incoming pushes.
 */
package com.midaria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.midaria.R;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.services.CustomExceptionHandler;
import com.midaria.services.MyFirebaseInstanceIDService;
import com.midaria.utils.AppConstants;
import com.midaria.utils.NotificationUtils;
import com.midaria.utils.SessionIntro;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    /**
     * Delay in milliseconds before routing; 1000 gives a one-second splash.
     */
    private long splashTime = 1000;
    private SessionIntro session;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final String TAG = SplashScreen.class.getSimpleName();
    /**
     * Set to true by registrationCompleteapi before each check request; being public static, it
     * stays set for the rest of the process and other classes can read it.
     */
    public static boolean registrationCheck = false;

    Context mContext;
    Activity mActivity;

    User_settings gd;
    /**
     * Preference key read from a string resource in onCreate; its saved flag decides whether the
     * database setup runs.
     */
    String DB_KEY = "";
    /**
     * Set only in the branch that has launch extras, and stays null otherwise; the server answer
     * uses it to decide whether TeacherHome gets a message extra and whether StudentHome is opened
     * at all.
     */
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mActivity = this;
        mContext = getApplicationContext();

        // Shows a transparent window behind the layout.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The handler is installed only when the current default is not already a
        // CustomExceptionHandler, so a relaunch in the same process keeps the existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
        }

        // A failed version lookup is only printed, and the version label is left unchanged.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            ((TextView) findViewById(R.id.txt_verson)).setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gd = new User_settings();

        DB_KEY = getResources().getString(R.string.city_list);
        // If loadSavedPreferences returns false for DB_KEY, the database and its recent table are
        // created. An IOException is printed and the helper is still closed afterwards.
        if (!gd.loadSavedPreferences(DB_KEY, this)) {
            System.out.println("copy db");
            DbHelper myDbHelper = new DbHelper(this);
            try {
                myDbHelper.createDataBase();
                myDbHelper.create_recent_table();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // Sits outside the try, so the helper is closed whether or not creation threw.
            myDbHelper.close();
        } else {
            System.out.println("not copy db");
        }

        // route to the next screen after the splash delay
        Handler handler = new Handler();

        // A Handler created on the main thread posts to its looper, so run() executes on the UI
        // thread after splashTime milliseconds.
        handler.postDelayed(new Runnable() {
            public void run() {
                session = new SessionIntro(SplashScreen.this);
                // A first launch always goes to the welcome screen, whatever the login state.
                if (session.isFirstTimeLaunch()) {

                    Intent i = new Intent(SplashScreen.this, WelcomeActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                } else {
                    User_settings user_settings = new User_settings();
                    Bundle extras = getIntent().getExtras();
                    // This helper is only read in the student branch that has extras, through
                    // getSubStatus.
                    DbHelper db = new DbHelper(SplashScreen.this);
                    if (extras != null) {

                        message = extras.getString("message");
                        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // Students are tested first, so a device marked for both roles follows the
                        // student path.
                        if (user_settings.isUserLogedIn(SplashScreen.this)) {
                            // An is_user_verified value of "0" sends the user back to
                            // registration, which opens at OTP entry for that value. Any other
                            // value, including the empty default when the key is missing, counts
                            // as verified.
                            if (s.getString("is_user_verified", "").equalsIgnoreCase("0")) {
                                Intent i = new Intent(SplashScreen.this, StudLoginRegistration.class);
                                i.putExtra("message", "" + message);
                                startActivity(i);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                finish();
                            } else {
                                // The check request starts asynchronously, and this branch also
                                // navigates at once from the local subscription status; the
                                // answer then finds this screen finishing and is dropped.
                                registrationCompleteapi(s.getString("studentId", ""), "student");
                                // A status of "1" opens the student home and passes the message
                                // on; any other value returns to registration.
                                if (db.getSubStatus().equalsIgnoreCase("1")) {
                                    Intent i = new Intent(SplashScreen.this, StudentHome.class);
                                    i.putExtra("message", "" + message);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                    Log.e(TAG, "run: splashscreen");
                                    finish();
                                } else {
                                    Intent i = new Intent(SplashScreen.this, StudLoginRegistration.class);
                                    i.putExtra("message", "" + message);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                    finish();
                                }
                            }
                        } else if (user_settings.isTeacherLogedIn(SplashScreen.this)) {
                            if (s.getString("is_user_verified", "").equalsIgnoreCase("0")) {
                                Intent iTeacher = new Intent(SplashScreen.this, TeachLoginRegistration.class);
                                startActivity(iTeacher);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                finish();
                            } else {
                                registrationCompleteapi(s.getString("TeacherId", ""), "teacher");
                            }

                        } else {
                            // With neither role logged in, the user is sent to the role chooser,
                            // and no message is passed on.
                            Intent i = new Intent(SplashScreen.this, LoginPanel.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();
                        }
                    } else {
                        // Without extras, message stays null, so a verified user of either role is
                        // routed only by the server answer and reaches a home screen with no
                        // message extra.
                        if (user_settings.isUserLogedIn(SplashScreen.this)) {
                            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            if (s.getString("is_user_verified", "").equalsIgnoreCase("0")) {
                                Intent i = new Intent(SplashScreen.this, StudLoginRegistration.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                finish();
                            } else {
                                registrationCompleteapi(s.getString("studentId", ""), "student");
                            }
                        } else if (user_settings.isTeacherLogedIn(SplashScreen.this)) {
                            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            if (s.getString("is_user_verified", "").equalsIgnoreCase("0")) {
                                // Both teacher branches log the same tag line; routing is chosen
                                // only by the verification flag.
                                Log.e(TAG, "run: splashscreen");
                                Intent iTeacher = new Intent(SplashScreen.this, TeachLoginRegistration.class);
                                startActivity(iTeacher);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                finish();
                            } else {
                                Log.e(TAG, "run: splashscreen");
                                registrationCompleteapi(s.getString("TeacherId", ""), "teacher");
                            }
                        } else {
                            Intent i = new Intent(SplashScreen.this, LoginPanel.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();
                        }
                    }
                }

            }
        }, splashTime);

        /*****************************************************************************************
         * Firebase push notifications
         * **************************************************************************************/

        // registering the receiver for new notification
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            // Built here but only registered in onResume, so it receives nothing before the screen
            // is resumed or after onPause.
            @Override
            public void onReceive(Context context, Intent intent) {

                // Two actions share this receiver: registrationComplete subscribes to the global
                // topic and stores the token, and pushNotification shows the message extra in a
                // long toast.
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    // Reads and stores the current token, then starts the instance id service.
                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();

                }
            }
        };
    }

    /**
     * Posts the device id, user id and role to the registration check URL, sending headers and
     * showing a progress message. The listener then routes on the answer. Status true opens the
     * role's home screen. Any other status opens the role's registration screen and shows the
     * server's msg text. A response that cannot be read as expected shows the server error text
     * and closes this screen. An empty id from the preference default is still sent.
     */
    private void registrationCompleteapi(String user_id, String user_type) {
        // Set before the request starts, so it is already true while the answer is pending.
        registrationCheck = true;

        AppConstants appConstants = new AppConstants();
        // The builder calls only configure the request; executeTaskWithParameter starts it, and
        // the listener receives a response object whose toString() is parsed as JSON.
        new AsyncController(mActivity).setUrl(AppConstants.registrationCheck).setMethodType(appConstants.Method_Post).setParameters(getRegistrationCheckParameters(user_id, user_type)).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                // A launch that has already moved on (a student launch with extras) takes no
                // second screen from the answer.
                if (isFinishing()) return;
                Intent i;
                // Created before the try because the catch block also needs it to show the error
                // alert.
                Utility utility = new Utility();
                try {
                    // The response is parsed before the status check, so a body that is not JSON
                    // goes straight to the catch, which shows the error and closes this screen.
                    JSONObject rootObject = new JSONObject(response.toString());
                    // GetStatus reads the status from the raw response text and is compared with
                    // statusTrue ignoring case.
                    if (new Utility().GetStatus(mActivity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                        if (user_type == "teacher") {

                            // The message is non-null only when the launch had extras; it is
                            // forwarded to TeacherHome.
                            if (message != null) {
                                i = new Intent(SplashScreen.this, TeacherHome.class);
                                i.putExtra("message", "" + message);
                                startActivity(i);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                finish();
                            } else {
                                i = new Intent(SplashScreen.this, TeacherHome.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                finish();
                            }
                        } else {
                            // A student launch with extras has already left this screen, so only
                            // the null-message case opens the student home here.
                            if (message == null) {
                                Intent intent = new Intent(SplashScreen.this, StudentHome.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                finish();
                            }
                        }
                    } else {
                        if (user_type == "teacher") {
                            Intent iTeacher = new Intent(SplashScreen.this, TeachLoginRegistration.class);
                            startActivity(iTeacher);
                            // The alert uses mContext, which holds the application context, and is
                            // shown right after the registration screen is started.
                            utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();

                        } else {
                            // A failed check for a student returns to registration, and the
                            // server's msg text is shown as an alert.
                            Intent i1 = new Intent(SplashScreen.this, StudLoginRegistration.class);
                            startActivity(i1);
                            utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();
                        }

                    }
                } catch (Exception e) {
                    // Reached on unparsable JSON, a missing msg key, or any exception thrown while
                    // starting the next screen; the user sees the server error text and the splash
                    // closes.
                    e.printStackTrace();
                    utility.showCustomAlert(mContext, new AppConstants().server_error);
                    finish();
                }

            }
        }).executeTaskWithParameter();

    }

    private List<NameValuePair> getRegistrationCheckParameters(String user_id, String user_type) {
        // The device's ANDROID_ID is sent as device_token, so the check is tied to this device and
        // not to the Firebase token.
        String unique_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        // Three form fields in order: device_token, user_id, user_type.
        nameValuePairs.add(new BasicNameValuePair("device_token", unique_id));
        nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
        nameValuePairs.add(new BasicNameValuePair("user_type", user_type));
        return nameValuePairs;

    }


    /**
     * Stores the Firebase reg id and starts the instance id service
     */
    private void displayFirebaseRegId() {
        // getToken can return null before a token exists; TextUtils.isEmpty covers both null and
        // empty.
        String regId = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Firebase reg id requested");

        if (!TextUtils.isEmpty(regId)) {
            // The token is stored twice: through User_settings and under the firebase key in the
            // default preferences.
            gd.setFirebaseToken(this, regId);

            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor edt = s.edit();
            edt.putString("firebase", regId);
            // commit writes synchronously, so the value is on disk before the service starts
            // below.
            edt.commit();

            Log.e(TAG, "Firebase reg id received");

        } else
            Log.e(TAG, "Firebase Reg Id is not received yet!");

        // The service is started whether or not a token was found.
        startService(new Intent(this, MyFirebaseInstanceIDService.class));
    }

    @Override
    protected void onResume() {
        // Both actions are registered only while the screen is resumed. The single unregister in
        // onPause removes every filter of this receiver at once, and broadcasts sent while paused
        // are missed.
        super.onResume();

        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered before super.onPause, so no broadcast reaches it once the
        // pause begins.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
