/*
 * Stand-in for com.google.firebase.provider.FirebaseInitProvider (Firebase, not available here):
 * the library's start-up provider, which Android creates when the app's process starts. On the
 * app's first start, when the device's token is new, it starts the service of the app's package
 * that answers com.google.firebase.INSTANCE_ID_EVENT, as the library does.
 */
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Context app = getContext();
        SharedPreferences prefs = app.getSharedPreferences("firebase_init_stand_in", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("started", false)) {
            prefs.edit().putBoolean("started", true).commit();
            Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
            for (ResolveInfo service : app.getPackageManager().queryIntentServices(event, 0)) {
                app.startService(new Intent(event).setClassName(app, service.serviceInfo.name));
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
