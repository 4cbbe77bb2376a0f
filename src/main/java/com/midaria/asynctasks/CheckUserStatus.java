/*
 * Polls the server once to see whether the current session is still accepted. onPreExecute reads
 * the token and the "firebase" device id on the main thread. doInBackground posts device_id with
 * that token. It returns null when there is no token, the status is not 200, or I/O fails, and a
 * null result changes nothing. A parsed rejection clears the local login and profile of the
 * signed-in role, then restarts the app at LoginPanel, with the server's msg shown when present.
 */
package com.midaria.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.midaria.activity.LoginPanel;
import com.midaria.database.DbHelper;
import com.midaria.fragments.FrgMyProfile;
import com.midaria.fragments.FrgTeachMyProfile;
import com.midaria.model.MyAccountEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One poll of AppConstants.checksttatus, run by TimeOutReceiver while check is false. When the
 * server no longer accepts the session (status other than "1"), the user is logged out locally
 * and sent to LoginPanel, and check is raised so the polling stops.
 */
public class CheckUserStatus extends AsyncTask<Void, Void, String> {

    /**
     * true stops the polling: set on logout and when the session has been taken over.
     */
    public static boolean check = false;

    Context mContext;
    String authorization;
    String deviceId;

    public CheckUserStatus(Context context) {
        // The application context keeps no activity alive across the request. It is also why the
        // LoginPanel intent needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        authorization = AsyncController.getAuthorization(mContext);
        deviceId = PreferenceManager.getDefaultSharedPreferences(mContext).getString("firebase", "");
    }

    @Override
    protected String doInBackground(Void... voids) {
        // With no stored token there is no session to check, so the request is skipped.
        if (authorization == null) {
            return null;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
        HttpURLConnection connection = null;
        try {
            // The body is the form "device_id=<id>", with an empty id when the preference is
            // missing.
            byte[] body = AsyncController.encode(nameValuePairs).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(AppConstants.BASE_URL + AppConstants.checksttatus).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Authorization", authorization);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Only a normal answer is judged; anything else waits for the next tick.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            return AsyncController.readBody(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // check is tested again here, because another poll may already have logged the user out
        // while this one was running.
        if (response == null || check) {
            return;
        }
        String msg;
        try {
            // Only a status matching statusTrue (ignoring case) keeps the session; every other
            // status counts as a rejection.
            if (new Utility().GetStatus(mContext, response).equalsIgnoreCase(new Utility().statusTrue)) {
                return;
            }
            // optString gives "" when msg is missing, so no alert is shown in that case.
            msg = new JSONObject(response).optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Raised before the cleanup, so any poll finishing later returns early.
        check = true;
        User_settings user_settings = new User_settings();
        DbHelper db = new DbHelper(mContext);
        // Both branches log out. Each one deletes only its own role's profile table and resets
        // that role's cached profile to empty.
        if (user_settings.isTeacherLogedIn(mContext)) {
            user_settings.LogoutUser(mContext);
            db.deleteTeacherProfile();
            if (FrgTeachMyProfile.entity != null) {
                FrgTeachMyProfile.entity = new ArrayList<>();
            }
        } else {
            user_settings.LogoutUser(mContext);
            db.deleteUserProfile();
            if (FrgMyProfile.entity != null) {
                FrgMyProfile.entity = new MyAccountEntity();
            }
        }
        db.close();

        Intent intent = new Intent(mContext, LoginPanel.class);
        // CLEAR_TASK drops every existing screen, so Back cannot return into the logged-out app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        if (msg.length() > 0) {
            new Utility().showCustomAlert(mContext, msg);
        }
    }
}
