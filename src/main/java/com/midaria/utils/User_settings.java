/*
 * Stores the signed-in user's profile and session values in one private SharedPreferences file.
 * The public String fields are key names. Each getter and setter pair passes one key to the typed
 * load and save helpers, which open the file again on every call. Login state is derived from the
 * stored ids, and LogoutUser clears values by overwriting them.
 */
package com.midaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class User_settings {
    /**
     * The name of the file every helper opens; changing it leaves values saved earlier out of
     * reach.
     */
    public String LOGIN_PREFERENCES = "login_status_preference";
    public String subscriptionStatus = "subscription_status";
    public String lattitude = "latitude";
    public String longitude = "longitude";
    public String locationName = "locationName";
    public String isLatLongFound = "isLatlong";

    public String custType = "cust_type";
    public String custId = "cust_id";
    public String custFirstName = "cust_fname";
    public String custLastName = "cust_lname";
    public String custLoginEmail = "cus_login_email";
    public String custAddress = "cust_address";
    public String custCountry = "cust_country";
    public String custState = "cust_state";
    public String custCity = "cust_city";
    public String custMobileNo = "cust_mobile_no";
    public String custPostcode = "cust_postcode";
    public String custGender = "cust_gender";
    public String custDOB = "cust_dob";
    private String profileimage = "profileimage";
    public String firebaseToken = "firebaseToken";
    /**
     * Keys must stay distinct because all values share one file. If a key is reused for a
     * different type, the typed read throws ClassCastException.
     */
    public String studentID = "student_id";
    public String teacherID = "teacher_id";

    public String getTeacherID(Context context) {
        return loadSavedPreferences_string(teacherID,context);
    }

    public void setTeacherID(Context context, String teachID) {
        savePreferences(teacherID,teachID,context);
    }
    public String getStudentID(Context context) {
        return loadSavedPreferences_string(studentID, context);
    }

    /**
     * The parameter shadows the field, so this.studentID is the key and studentID is the value.
     */
    public void setStudentID(Context context, String studentID) {
        savePreferences(this.studentID, studentID, context);
    }
    /**
     * Returns 0 when no type has been saved, because loadSavedPreferences_int defaults to 0.
     */
    public Integer getCustType(Context context)
    {
        return loadSavedPreferences_int(custType,context);
    }

    /**
     * The Integer is unboxed to pick the int overload of savePreferences, so passing null throws
     * NullPointerException.
     */
    public void setCustType(Context context,Integer cusType)
    {
        savePreferences(custType,cusType,context);
    }


    /**
     * A non-empty customer id counts as logged in. A missing id reads as "" and gives false. If
     * the read failed and returned null, length() throws and the catch also gives false.
     */
    public boolean isUserLogedIn(Context context)
    {
        boolean check = false;
        try {

			Log.e("TAG", "isUserLogedIn: "+(getCusId(context).length()>0));
            if (getCusId(context).length()>0)
                check = true;
            else
                check = false;
        }
        catch (Exception e)
        {e.printStackTrace();}
        return check;
    }


    /**
     * Applies the same rule as isUserLogedIn to the teacher id, so student and teacher login are
     * checked against separate keys.
     */
    public boolean isTeacherLogedIn(Context context)
    {
        boolean check = false;
        try {

            Log.e("TAG", "isUserLogedIn: "+(getTeacherID(context).length()>0));
            if (getTeacherID(context).length()>0)
                check = true;
            else
                check = false;
        }
        catch (Exception e)
        {e.printStackTrace();}
        return check;
    }



    /**
     * Returns false until a status has been saved.
     */
    public boolean getSubscriptionStatus(Context context)

    {
        return loadSavedPreferences(subscriptionStatus,context);
    }

    public void setSubscriptionStatus(Context context,boolean subscriptionStatus)
    {
        savePreferences(this.subscriptionStatus,subscriptionStatus,context);
    }

    public String getFirebaseToken(Context context) {
        return loadSavedPreferences_string(firebaseToken, context);
    }

    public void setFirebaseToken(Context context, String firebaseToken) {
        savePreferences(this.firebaseToken, firebaseToken, context);
    }

    public String getCusId(Context context) {
        return loadSavedPreferences_string(custId, context);
    }

    public void setCustId(Context context, String cusId) {
        savePreferences(custId, cusId, context);
    }

    public String getCustFirstName(Context context) {
        return loadSavedPreferences_string(custFirstName, context);
    }

    public void setCustFirstName(Context context, String cusFirstName) {
        savePreferences(custFirstName, cusFirstName, context);
    }

    public String getCustLastName(Context context) {
        return loadSavedPreferences_string(custLastName, context);
    }

    public void setCustLastName(Context context, String cusLastName) {
        savePreferences(custLastName, cusLastName, context);
    }

    public String getCustLoginEmail(Context context) {
        return loadSavedPreferences_string(custLoginEmail, context);
    }

    public void setCustLoginEmail(Context context, String cusLoginEmail) {
        savePreferences(custLoginEmail, cusLoginEmail, context);
    }

    public String getCustState(Context context) {
        return loadSavedPreferences_string(custState, context);
    }

    public void setCustState(Context context, String custState) {
        savePreferences(this.custState, custState, context);
    }

    public String getCustMobileNo(Context context) {
        return loadSavedPreferences_string(custMobileNo, context);
    }

    public void setCustMobileNo(Context context, String custMobileNo) {
        savePreferences(this.custMobileNo, custMobileNo, context);
    }

    public String getCustPostcode(Context context) {
        return loadSavedPreferences_string(custPostcode, context);
    }

    public void setCustPostcode(Context context, String custPostcode) {
        savePreferences(this.custPostcode, custPostcode, context);
    }

    public String getCustGender(Context context) {
        return loadSavedPreferences_string(custGender, context);
    }

    public void setCustGender(Context context, String custGender) {
        savePreferences(this.custGender, custGender, context);
    }

    public String getCustDOB(Context context) {
        return loadSavedPreferences_string(custDOB, context);
    }

    public void setCustDOB(Context context, String custDOB) {
        savePreferences(this.custDOB, custDOB, context);
    }

    public String getCustCity(Context context) {
        return loadSavedPreferences_string(custCity, context);
    }

    public void setCustCity(Context context, String custCity) {
        savePreferences(this.custCity, custCity, context);
    }

    public String getCustCountry(Context context) {
        return loadSavedPreferences_string(custCountry, context);
    }

    public void setCustCountry(Context context, String custCountry) {
        savePreferences(this.custCountry, custCountry, context);
    }

    public String getCustAddress(Context context) {
        return loadSavedPreferences_string(custAddress, context);
    }

    public void setCustAddress(Context context, String custAddress) {
        savePreferences(this.custAddress, custAddress, context);
    }

    public User_settings() {
    }

    /**
     * The three savePreferences overloads are chosen by the type of the value. Each uses commit(),
     * which writes synchronously before it returns.
     */
    public void savePreferences(String key, boolean value, Context cntxt) {
        SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Returns false for a missing key.
     */
    public boolean loadSavedPreferences(String key, Context cntxt) {

        boolean cbValue;
        SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        cbValue = sp.getBoolean(key, false);
        return cbValue;
    }

    /**
     * Deletes the key instead of writing an empty value. apply() writes in the background, unlike
     * the commit() used by the save helpers.
     */
    public void removePreferences(String key, Context cntxt) {
        SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

    public void savePreferences(String key, String value, Context cntxt) {
	Log.e("TAG", "savePreferences: "+key );
       SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Returns 0 for a missing key.
     */
    public int loadSavedPreferences_int(String key, Context cntxt) {
        int cbValue;
        SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        cbValue = sp.getInt(key, 0);
        return cbValue;
    }

    public void savePreferences(String key, int value, Context cntxt) {
        SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Every String getter above goes through here. It returns "" for a missing key, and null only
     * if the read throws, for example when the key holds a value that is not a string.
     */
    public String loadSavedPreferences_string(String key, Context cntxt) {
        String cbValue = null;
        try {
        SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        cbValue = sp.getString(key, "");
	Log.e("TAG", "loadSavedPreferences_string: "+key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return cbValue;
    }

    /**
     * Works like loadSavedPreferences_string but defaults to "0", and exceptions are not caught
     * here.
     */
    public String loadSavedPreferences_nearBy(String key, Context cntxt) {
        String cbValue;
        SharedPreferences sp = cntxt.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        cbValue = sp.getString(key, "0");
        return cbValue;
    }

    public String getProfileimage(Context context) {
        return loadSavedPreferences_string(profileimage, context);
    }

    public void setProfileimage(Context context, String profileimage) {
        savePreferences(this.profileimage, profileimage, context);
    }


    /**
     * Overwrites values instead of removing them: strings become "", customer type becomes 0 and
     * subscription becomes false. These match the read defaults, so afterwards both login checks
     * return false. The firebase token and the location keys are not touched.
     */
    public void LogoutUser(Context context)
    {
        setCustAddress(context,"");
        setCustCountry(context,"");
        setCustState(context,"");
        setCustCity(context,"");
        setCustPostcode(context,"");
        setCustMobileNo(context,"");
        setCustGender(context,"");
        setCustDOB(context,"");
        setProfileimage(context,"");
        setCustId(context,"");
        setTeacherID(context,"");
        setStudentID(context,"");
        setCustFirstName(context,"");
        setCustLastName(context,"");
        setCustLoginEmail(context,"");
        setCustType(context,0);
        setSubscriptionStatus(context,false);
    }

}
