/*
 * Initializes the Fresco image library once, when the application process starts and before any
 * activity is created.
 */
package com.midaria;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MyApplication extends Application {
    public void onCreate(){
        super.onCreate();
        Fresco.initialize(this);
    }
}
