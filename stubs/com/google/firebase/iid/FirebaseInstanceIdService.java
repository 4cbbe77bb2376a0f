/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, not available here):
 * a plain Service whose subclasses override onTokenRefresh(). As the SDK does when the device's token
 * is first made, the first start calls onTokenRefresh(); so does a start with the action
 * com.google.firebase.INSTANCE_ID_EVENT; any other start does nothing.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("firebase_iid_service_stand_in", MODE_PRIVATE);
        boolean announced = prefs.getBoolean("announced", false);
        if (!announced || (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction()))) {
            prefs.edit().putBoolean("announced", true).commit();
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
