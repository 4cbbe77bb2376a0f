package com.midaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionIntro {
	
	// Shared Preferences
	SharedPreferences pref;
	    
	// Editor for Shared preferences
	SharedPreferences.Editor editor;
	    
	// Context
	Context _context;
	
	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	
	// Sharedpref file name
	private static final String PREF_NAME = "snow-intro-slider";
	// All Shared Preferences Keys
	private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
	/**
     * Constructor
     **/
    public SessionIntro(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    
    /**
     * Set first time flag
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }
    
    /**
     * Get first time flag
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
