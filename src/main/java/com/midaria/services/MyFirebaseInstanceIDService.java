package com.midaria.services;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.midaria.utils.User_settings;

/**
 * Keeps the push token where the app reads it: User_settings and the default preference
 * "firebase", which login, OTP and logout send as device_id. The Firebase library starts it when the
 * token is new.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        storeRegId(refreshedToken);

        // SplashScreen listens for this while it is shown.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void storeRegId(String token) {
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "Firebase token is not available");
            return;
        }
        new User_settings().setFirebaseToken(getApplicationContext(), token);
        SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edt = s.edit();
        edt.putString("firebase", token);
        edt.commit();
    }
}
