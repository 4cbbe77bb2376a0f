/*
 * Collects the app's shared form validation, alert toasts, JSON reply reading, font loading,
 * permission requests, date helpers and a chat alarm. Most validators read an EditText's trimmed
 * text, and on failure they show a custom top-of-screen toast, request focus and return false. The
 * regex checks run through isValid or isValidLong, which first call hasText(EditText) to put an
 * inline required error on empty fields. Both custom alert methods share the static
 * AppConstants.toast, so a new alert cancels the one still showing. The message strings and
 * LENGTH_* limits are instance fields, so callers create a Utility to use them.
 */
package com.midaria.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midaria.R;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.dialog.DialogRuntimePermisson;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.receiver.TimeOutReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state of its own apart from the message and length fields, so one instance can
 * be reused or a new one made per call, as showMessageFromJson does.
 */
public class Utility {


    /**
     * The two lookaheads require at least one letter and one digit somewhere, and the body must
     * cover the whole trimmed text because Pattern.matches is used; "abc123" passes, "abcdef" and
     * "123456" fail.
     */
    private static final String PASSWORD_REGEX = "(?=.*[A-Za-z])(?=.*[0-9])([A-Za-z0-9_!@#$%^&*-\\[\\]])+$";
    private static final String Password_Pattern_MSG = "Password must contain at least one digit, one Character";
    /**
     * Used with Pattern.matches, so the whole trimmed text must be exactly ten digits:
     * "9876543210" passes, "987654321" and "+919876543210" fail.
     */
    private static final String PHONE_REGEX = "[0-9]{10}";
    private static final String PHONE_MSG = "Please enter valid mobile number.";
    public static final String REQUIRED_MSG = "Required";
    public static final String Password_MSG = "Password field is required.";
    public static String checkImageSize = "Your image size should be less than 1MB";
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * With the trailing star this matches an empty string or any run made only of the listed
     * punctuation and spaces, and nothing containing a letter or digit.
     */
    public static String passwordREGX="[#$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~ ]*";

    public static String EMAIL_MSG = "Please enter valid email ID.";

    /**
     * GetStatus returns statusFalse when a reply has no "status" key, so callers can compare
     * against these two values.
     */
    public String statusTrue = "1";
    public String statusFalse = "0";

    /**
     * passwordCheck reads LENGTH_6 and LENGTH_15 from the instance, so changing them on one
     * Utility changes only that instance's password length rule.
     */
    public int LENGTH_2 = 2;
    public int LENGTH_3 = 3;
    public int LENGTH_5 = 5;
    public int LENGTH_6 = 6;
    public int LENGTH_11 = 11;
    public int LENGTH_15 = 15;
    public int LENGTH_16 = 16;
    public int LENGTH_25 = 25;
    public int LENGTH_32 = 32;
    public int LENGTH_50 = 50;
    public int LENGTH_10 = 10;
    public int LENGTH_100 = 100;
    public int LENGTH_500 = 500;

    public String NoChangesMsg = " No changes are done in profile.";
    public String Name = "Name field is required.";
    public String FName = "First name field is required.";
    public String LName = "Last name field is required.";
    public String Name_Length = "Length must be between 3 to bell_white characters!";
    public String Name_Length_check = "Name length must be between 2 to bell_white characters!";
    public static final String Curr_Pass_MSG = "Current Password field is required.";
    public static final String New_Pass_MSG = "New Password field is required.";
    public static final String Conform_Pass_MSG = "Confirm password field is required.";

    public String Email = "Email field is required.";
    public String Question = "Question field is required.";

    public String CurrentOldPasswordMatch_MSG = "New Password should be different from Current Password.";
    public String ConformPasswordNotMatch_MSG = "Password and Confirm Password doesn’t match.";
    public String City = "City field is required.";
    public String School = "School field is required.";
    public String Curriculam = "Curriculum field is required.";
    public String Class = "Class field is required.";
    public String TermsCondition = " Accept terms & condition.";


    public String Subject = "Subject field is required.";
    public String Book = "Book field is required.";
    public String Term = "Term field is required.";
    public String Chapter = "Chapter field is required.";
    public String Exercise = "Exercise field is required.";
    public String Mobile="Mobile number field is required.";
    public String passwordlength_MSG="Length must be between 6 to 15 characters!";

    public String Address_Length = "Address length must be greater than 16 characters!";
    public static final String ADDRESSMSG="please update atleast one field";
    public static final String ADDRESSMSGONE="City Name is Mandatory With Either Profile Image or School Name";
    public String StateBoard = "State board field is required.";
    public String Address="Address field is required.";
    public String TextAns = "Text answer field is required.";

    public String Textans = "Please answer this question.";
    public String ImageF = "Image field is required.";

    public static final String IMAGE_MSG = "Please select image.";


    /**
     * Builds a toast from the custom_toast layout, styles the title and message with Open Sans
     * fonts, and shows it stretched across the top of the screen.
     */
    public void showCustomAlert(Context context, final String msg) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom toast layout
        View toastRoot = inflater.inflate(R.layout.custom_toast, null);


        TextView txt_title = toastRoot
                .findViewById(R.id.txt_title);

        TextView txt_message = toastRoot
                .findViewById(R.id.txt_message);
        FontOSansSemiBold(context, txt_title);
        FontOSansRegular(context, txt_message);

        txt_message.setText(msg);

        // The toast is kept in a static field so that each new alert first cancels the previous
        // one; rapid failures then replace each other instead of queuing up.
        if (AppConstants.toast == null) {
            AppConstants.toast = new Toast(context);
        } else {
            AppConstants.toast.cancel();
            AppConstants.toast = new Toast(context);

        }


        AppConstants.toast.setView(toastRoot);
        AppConstants.toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        AppConstants.toast.setDuration(Toast.LENGTH_LONG);
        AppConstants.toast.show();
    }


    /**
     * Shows the same layout, position and LENGTH_LONG duration as showCustomAlert and shares the
     * same static toast, so the two also cancel each other.
     */
    public void showCustomAlertLong(Context context, final String msg) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom toast layout
        View toastRoot = inflater.inflate(R.layout.custom_toast, null);


        TextView txt_title = toastRoot
                .findViewById(R.id.txt_title);

        TextView txt_message = toastRoot
                .findViewById(R.id.txt_message);
        FontOSansSemiBold(context, txt_title);
        FontOSansRegular(context, txt_message);

        txt_message.setText(msg);

        if (AppConstants.toast == null) {
            AppConstants.toast = new Toast(context);
        } else {
            AppConstants.toast.cancel();
            AppConstants.toast = new Toast(context);

        }


        AppConstants.toast.setView(toastRoot);
        AppConstants.toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        AppConstants.toast.setDuration(Toast.LENGTH_LONG);
        AppConstants.toast.show();
    }

    /**
     * Uses the custom_toast_yes layout instead of custom_toast.
     */
    public void showCustomAlert_yes(Context context, final String msg) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom toast layout
        View toastRoot = inflater.inflate(R.layout.custom_toast_yes, null);


        TextView txt_title = toastRoot
                .findViewById(R.id.txt_title);

        TextView txt_message = toastRoot
                .findViewById(R.id.txt_message);
        FontOSansSemiBold(context, txt_title);
        FontOSansRegular(context, txt_message);

        txt_message.setText(msg);

        // A local Toast is used here, not the shared static one, so this alert neither cancels a
        // pending custom alert nor gets cancelled by the next one.
        Toast toast = new Toast(context);

        toast.setView(toastRoot);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Returns false for text that is empty after trimming (so "   " fails), showing msg as a toast
     * and moving focus to the field; any other text returns true.
     */
    public boolean hasText(Context mContext, EditText editText, String msg) {

        boolean status = false;

        String text = editText.getText().toString().trim();
        // Clears any inline error left by an earlier hasText(EditText) call so only the toast
        // reports this failure.
        editText.setError(null);

        if (text.length() == 0) {

            showCustomAlert(mContext, msg);
            status = false;
            editText.requestFocus();

        } else {
            status = true;
        }
        return status;
    }

    /**
     * Same check as hasText with a message, but reports through showCustomAlertLong.
     */
    public boolean hasTextLong(Context mContext, EditText editText, String msg) {

        boolean status = false;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {

            showCustomAlertLong(mContext, msg);
            status = false;
            editText.requestFocus();

        } else {
            status = true;
        }
        return status;
    }

    /**
     * An empty field returns true without checking required; otherwise isValid runs the email
     * regex, and only when required is true, so required false never rejects a badly formed
     * address.
     */
    public boolean isEmailAddress(Context mContext, EditText editText, boolean required) {

        return editText.getText().toString().trim().length() > 0 ? isValid(mContext, editText, EMAIL_REGEX, EMAIL_MSG, required) : true;
    }

    public boolean isEmailAddressLong(Context mContext, EditText editText, boolean required) {

        return editText.getText().toString().trim().length() > 0 ? isValidLong(mContext, editText, EMAIL_REGEX, EMAIL_MSG, required) : true;
    }

    /**
     * Delegates to isValid with the letter-and-digit password regex; the length range is checked
     * separately by length_check or passwordCheck.
     */
    public boolean isPassword(Context mContext, EditText editText, boolean required) {

        return isValid(mContext, editText, PASSWORD_REGEX, Password_Pattern_MSG, required);
    }

    public boolean isPasswordLong(Context mContext, EditText editText, boolean required) {

        return isValidLong(mContext, editText, PASSWORD_REGEX, Password_Pattern_MSG, required);
    }

    /**
     * With required false this returns true at once. With required true, empty text gets the
     * inline "Required" error from hasText and returns false with no toast, while non-matching
     * text shows errMsg as a toast and returns false.
     */
    public boolean isValid(Context mContext, EditText editText, String regex, String errMsg, boolean required) {
        boolean status = false;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        /* The regex is only checked for required fields */
        if (!required || hasText(editText)) {
            if (required && !Pattern.matches(regex, text)) {
                showCustomAlert(mContext, errMsg);
                status = false;
                editText.requestFocus();

            } else
                status = true;
        }

        return status;
    }

    /**
     * Same decision path as isValid, but a regex failure is reported through showCustomAlertLong.
     */
    public boolean isValidLong(Context mContext, EditText editText, String regex, String errMsg, boolean required) {
        boolean status = false;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        /* The regex is only checked for required fields */
        if (!required || hasText(editText)) {
            if (required && !Pattern.matches(regex, text)) {
                showCustomAlertLong(mContext, errMsg);
                status = false;
                editText.requestFocus();

            } else
                status = true;
        }

        return status;
    }


    /**
     * Checks the trimmed length against inclusive bounds; with 6 and 15, "abc" fails and "  abcdef
     * " passes because it trims to 6 characters.
     */
    public boolean length_check(Context mContext, EditText editText, String msg,
                                int len_min, int len_max) {

        boolean status = false;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // Both ends are inclusive, so a minimum of 0 lets empty text through here.
        if (text.length() >= len_min && text.length() <= len_max) {

            status = true;

        } else {

            showCustomAlert(mContext, msg);
            status = false;
            editText.requestFocus();

        }
        return status;
    }

    /**
     * Same inclusive trimmed-length rule as length_check, reporting through showCustomAlertLong.
     */
    public boolean length_checkLong(Context mContext, EditText editText, String msg,
                                    int len_min, int len_max) {

        boolean status = false;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() >= len_min && text.length() <= len_max) {

            status = true;

        } else {

            showCustomAlertLong(mContext, msg);
            status = false;
            editText.requestFocus();

        }
        return status;
    }

    /**
     * Ten-digit check that runs only when required is true, through isValid.
     */
    public boolean isPhoneNumber(Context mContext, EditText editText, boolean required) {

        return isValid(mContext, editText, PHONE_REGEX, PHONE_MSG, required);
    }

    public boolean isPhoneNumberLong(Context mContext, EditText editText, boolean required) {

        return isValidLong(mContext, editText, PHONE_REGEX, PHONE_MSG, required);
    }

    /**
     * Passes only when both trimmed texts are equal, as when a confirm field must match; on
     * mismatch the toast is shown and focus goes to the first field.
     */
    public boolean compaireText(Context mContext, EditText editTextTo, EditText editTextCompaireWith, String msg) {

        boolean status = false;

        String To = editTextTo.getText().toString().trim();
        String from = editTextCompaireWith.getText().toString().trim();
        editTextTo.setError(null);
        editTextCompaireWith.setError(null);

        if (To.equals(from)) {

            status = true;

        } else {
            showCustomAlert(mContext, msg);
            status = false;
            editTextTo.requestFocus();
        }
        return status;
    }

    /**
     * The reverse of compaireText: equal trimmed texts fail with the toast, so it suits rules such
     * as a new value having to differ from the current one.
     */
    public boolean sameText(Context mContext, EditText editTextTo, EditText editTextCompaireWith, String msg) {

        boolean status = false;

        String To = editTextTo.getText().toString().trim();
        String from = editTextCompaireWith.getText().toString().trim();
        editTextTo.setError(null);
        editTextCompaireWith.setError(null);

        if (To.equals(from)) {

            showCustomAlert(mContext, msg);
            status = false;
            editTextTo.requestFocus();

        } else {
            status = true;

        }
        return status;
    }

    /**
     * Reads the "msg" field through getMessageFromJson and shows it in the shared custom alert; a
     * malformed reply or one without "msg" throws before anything is shown.
     */
    public static void showMessageFromJson(Context context, String response) throws JSONException {
        String message = getMessageFromJson(response);
        if (message != null) {
            // Breaks the message after each sentence so it spreads over lines; "Saved. Try again."
            // becomes "Saved.\nTry again.".
            message = message.replace(". ", ".\n");
        }
        new Utility().showCustomAlert(context, message);
    }

    /**
     * Returns true once any network reported by getAllNetworkInfo is in the CONNECTED state.
     */
    public static boolean isConnectingToInternet(Activity CurrentActivity) {
        Boolean Connected = false;


        ConnectivityManager connectivity = (ConnectivityManager) CurrentActivity
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        // The toast is shown only when the system returns no ConnectivityManager; when networks
        // exist but none is connected, the method returns false without any message.
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.e("Network is: ", "Connected");
                        Connected = true;
                    }


        } else {
            Log.e("Network is: ", "Not Connected");

            Toast.makeText(CurrentActivity.getApplicationContext(), "Please Check Your  internet connection", Toast.LENGTH_LONG).show();
            Connected = false;
        }


        return Connected;
    }


    /**
     * Same check as the Activity overload, taking any Context and showing the toast with that
     * context directly.
     */
    public static boolean isConnectingToInternet(Context context) {
        Boolean Connected = false;


        ConnectivityManager connectivity = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.e("Network is: ", "Connected");
                        Connected = true;
                    }


        } else {
            Log.e("Network is: ", "Not Connected");

            Toast.makeText(context, "Please Check Your  internet connection", Toast.LENGTH_LONG).show();
            Connected = false;
        }


        return Connected;
    }

    /**
     * Treats null, blank text and the literal word "null" (after trimming, so " null " counts) as
     * empty, which covers JSON values that arrive as the string "null".
     */
    public static boolean isEmptyString(String text) {
        return (text == null || text.trim().equals("null") || text.trim()
                .length() <= 0) ? true : false;
    }


    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is caught and
     * printed, so the call then does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain system toast, separate from the shared custom alert, so it never cancels or is
     * cancelled by it.
     */
    public static void showToast(Context cntxt, String msg) {
        Toast toast = Toast.makeText(cntxt, msg, Toast.LENGTH_LONG);


        toast.show();
    }

    /**
     * Unlike the toast variants this reports through the field's inline error with REQUIRED_MSG;
     * isValid and isValidLongCheck rely on it for their empty-field case.
     */
    public boolean hasText(EditText editText) {

        boolean status = false;

        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {

            // The error stays on the field until a later check on the same field calls
            // setError(null).
            editText.setError(REQUIRED_MSG);
            status = false;
            editText.requestFocus();

        } else {
            status = true;
        }
        return status;
    }

    /**
     * Uses the platform's loose phone pattern, which also allows separators such as spaces, dots,
     * dashes and a leading plus, unlike the exact ten-digit PHONE_REGEX.
     */
    public boolean isMobileNumber(Context mContext, String phone) {

        return Patterns.PHONE.matcher(phone).matches();
    }


    /**
     * Returns the reply's "status" value as a string, or statusFalse when the key is absent; text
     * that is not a JSON object throws JSONException.
     */
    public String GetStatus(Context cntxt, String strJson) throws JSONException {
        String status = "";

        JSONObject responseObject = new JSONObject(strJson);

        if (responseObject.has("status")) {
            status = responseObject.getString("status");
        } else {
            status = statusFalse;
        }
        return status;
    }

    /**
     * Returns null for a null or empty response without parsing; otherwise getString throws
     * JSONException when the "msg" key is missing.
     */
    public static String getMessageFromJson(String response) throws JSONException {

        String message = null;

        if (response != null && response.length() > 0) {
            JSONObject responseObject = new JSONObject(response);
            message = responseObject.getString("msg");
        }

        return message;

    }

    /**
     * Loads the typeface from the app's assets on every call and returns the same view so a call
     * can be chained.
     */
    public Button FontRobotoBold(Context context, Button button) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        button.setTypeface(custom_font);
        return button;
    }


    public TextView FontOSansBold(Context context, TextView textView) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        textView.setTypeface(custom_font);
        return textView;
    }

    public TextView FontOSansLight(Context context, TextView textView) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        textView.setTypeface(custom_font);
        return textView;
    }

    public TextView FontOSansRegular(Context context, TextView textView) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        textView.setTypeface(custom_font);
        return textView;
    }

    public TextView FontOSansSemiBold(Context context, TextView textView) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        textView.setTypeface(custom_font);
        return textView;
    }


    /**
     * EditText overloads set the same asset fonts as the TextView versions; Java picks them when
     * the argument's declared type is EditText.
     */
    public EditText FontOSansBold(Context context, EditText editText) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        editText.setTypeface(custom_font);
        return editText;
    }

    public EditText FontOSansLight(Context context, EditText editText) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        editText.setTypeface(custom_font);
        return editText;
    }

    public EditText FontOSansRegular(Context context, EditText editText) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        editText.setTypeface(custom_font);
        return editText;
    }

    public EditText FontOSansSemiBold(Context context, EditText editText) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        editText.setTypeface(custom_font);
        return editText;
    }

    /**
     * @param context
     * @param permissionString
     * @param requestCode
     * @param permissoinTypeMessage
     * @return true if run time permission already granted else false
     */
    public boolean checkAndGrantPermission(final Context context, final String permissionString, final int requestCode, String permissoinTypeMessage) {
        // Below Android M permissions are granted at install time, so true is returned with no
        // request. The context must be an Activity, because it is cast for the rationale check and
        // the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permissionString)
                    != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, DialogRuntimePermisson
                // explains the need first and sends the request only from its listener.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        permissionString)) {
                    new DialogRuntimePermisson(context, permissoinTypeMessage,
                            new DialogRuntimePermisson.RuntimePermissionDialogListener() {
                                @Override
                                public void onRuntimePermissionDialogListener() {
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{permissionString}, requestCode);
                                }
                            }).show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{permissionString}, requestCode);
                }
                // False means a request or dialog is now in flight; the user's answer arrives
                // later in the Activity's permission result callback with requestCode.
                return false;
            }else {
                return true;
            }
        }else {
            return true;
        }
    }

    /**
     * Expects a two-digit, zero-padded month such as "03", which gives "Mar"; September comes out
     * as "Sept".
     */
    public String monEdit(Context context, String mon) {
        String month;

        if(mon.equals("01")){
            month="Jan";
        }else if(mon.equals("02")){
            month="Feb";
        }else if(mon.equals("03")){
            month="Mar";
        }else if(mon.equals("04")){
            month="Apr";
        }else if(mon.equals("05")){
            month="May";
        }else if(mon.equals("06")){
            month="Jun";
        }else if(mon.equals("07")){
            month="Jul";
        }else if(mon.equals("08")){
            month="Aug";
        }else if(mon.equals("09")){
            month="Sept";
        }else if(mon.equals("10")){
            month="Oct";
        }else if(mon.equals("11")){
            month="Nov";
        }else {
            // Every value not matched above, including "12" but also "1" or "13", falls through to
            // "Dec".
            month="Dec";
        }

        return month;
    }


    /**
     * Returns true only when current falls strictly before endDateStr; the same instant or a later
     * one returns false.
     */
    public boolean compareDate(String endDateStr,String current){
        Date current_date;
        Date end_date;

        boolean expire=false;
        // Both strings must parse in AppConstants.Format_yyyyMMdd, since the parsed dates are used
        // directly below.
        current_date=ConvertStringToDate(current,AppConstants.Format_yyyyMMdd);
       end_date=ConvertStringToDate(endDateStr,AppConstants.Format_yyyyMMdd);

        System.out.println("current_date : " + current_date.toString());
        System.out.println("end_date : " + end_date.toString());

        // The difference is only converted to whole days for the log line and does not affect the
        // result.
        long diff = end_date.getTime() - current_date.getTime();

        System.out.println ("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        // Only the less-than branch sets the flag; the equal and greater branches leave it false.
        if(current_date.compareTo(end_date)==0){

        }else if(current_date.compareTo(end_date)<0){
            expire=true;
        }else if(current_date.compareTo(end_date)>0){

        }else {

        }
        return expire;
    }



    /**
     * Formatting now and parsing it back drops every field the pattern lacks, so a day-only
     * pattern yields midnight of the current day; null is returned if parsing fails.
     */
    public Date getCurrentDateTime(String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date=null;

        try {
            // The round trip through one formatter keeps both steps in the same time zone and
            // locale.
            date = formatter.parse( formatter.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return date;
    }
    /**
     * Returns null instead of throwing when dateStr does not fit the pattern, so callers must
     * handle a null Date.
     */
    public  Date ConvertStringToDate(String dateStr,String format){

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date=null;

        try {
            date = formatter.parse(dateStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  date;
    }

    /**
     * Makes the window resize when the soft keyboard opens so fields near the bottom stay visible.
     */
    public static void SetResizeScreen(Activity activty){
        activty.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The listener ignores the response, so the dialog only informs the user and triggers no
     * follow-up action.
     */
    public void showLimitExceedDialog(Context mContext)
    {
        ConfirmDialog exitDialog=new ConfirmDialog(mContext, AppConstants.msgLimitExceed,false, new DialogResponseListener() {
            @Override
            public void onDialogResponse(boolean isResponseOk, Object response) {

            }
        });
        exitDialog.show();
    }

    /**
     * Counts the raw Editable length, so spaces count here, unlike length_check which trims; 6 to
     * 15 characters inclusive tints the field green and returns true, anything else tints it red.
     */
    public  boolean passwordCheck(EditText editText, Editable editable , Context mContext){

        boolean isPasswordCorrect=false;
        if(editable.length()>=LENGTH_6 && editable.length()<=LENGTH_15){
            editText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
            isPasswordCorrect=true;
        }else {
            editText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            isPasswordCorrect=false;
        }

return  isPasswordCorrect;
    }
    /**
     * Tints the second field green when the trimmed texts match and red when they differ, with no
     * toast and no change of focus.
     */
    public  void compaireTextCheck(Context mContext, EditText editTextTo, EditText editTextCompaireWith, String msg) {


        String To = editTextTo.getText().toString().trim();
        String from = editTextCompaireWith.getText().toString().trim();
        editTextTo.setError(null);
        editTextCompaireWith.setError(null);

        if (To.equals(from)) {
            editTextCompaireWith.getBackground().setColorFilter(mContext.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);

        } else {
            editTextCompaireWith.getBackground().setColorFilter(mContext.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);

        }

    }

    /**
     * Tints the first field red when the trimmed texts are equal and green when they differ, the
     * visual form of sameText.
     */
    public  void sameTextCheck(Context mContext, EditText editTextTo, EditText editTextCompaireWith, String msg) {


        String To = editTextTo.getText().toString().trim();
        String from = editTextCompaireWith.getText().toString().trim();
        editTextTo.setError(null);
        editTextCompaireWith.setError(null);

        if (To.equals(from)) {
            editTextTo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);

        } else {
            editTextTo.getBackground().setColorFilter(mContext.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);

        }

    }

    /**
     * Runs the password regex without a toast and shows the result as a green or red tint on the
     * field.
     */
    public boolean isPasswordCheck(Context mContext, EditText editText, boolean required) {

        boolean status=isValidLongCheck(mContext, editText, PASSWORD_REGEX, Password_Pattern_MSG, required);
        if(status) {
            editText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        }else {
            editText.getBackground().setColorFilter(mContext.getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        }

        return status;
    }

    /**
     * With required false this returns true without calling hasText; with required true, empty
     * text gets the inline "Required" error and focus, and other text returns whether the regex
     * matches, with no toast.
     */
    public boolean isValidLongCheck(Context mContext, EditText editText, String regex, String errMsg, boolean required) {
         boolean status = false;

        String text = editText.getText().toString().trim();

        /* The regex is only checked for required fields */
        if (!required || hasText(editText)) {
            // When this line is reached with required true, the first operand is false, so the
            // result rests on the regex alone.
            if (!required || Pattern.matches(regex, text)) {
                status = true;

            } else
                status = false;
        }

        return status;
    }

    /**
     * Schedules one broadcast to TimeOutReceiver AppConstants.chatUpdateTime seconds from now,
     * waking the device if needed.
     */
    public void setChatUpdate(Context mContext)
    {
        AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The delay is added in seconds, so a value of 30 fires about half a minute after the
        // call.
        calendar.add(Calendar.SECOND, AppConstants.chatUpdateTime);

        Intent intent = new Intent(mContext.getApplicationContext(), TimeOutReceiver.class);
        intent.putExtra("msg","Testing");

        // Using the fixed request code AppConstants.chatAlarmId gives every call a matching
        // PendingIntent, and AlarmManager replaces an alarm already set with it, so only the
        // latest schedule is kept.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), AppConstants.chatAlarmId, intent, 0);

        // Older releases treat set as exact; from KitKat setExact keeps the time exact, and from M
        // setExactAndAllowWhileIdle also lets it fire while the device is idling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            } else {

                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } else {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Returns true only while txt_phone has focus and the key is not delete, back, enter or tab,
     * and the field already holds exactly "0" or at least ten characters; the caller can use it to
     * block further input.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event , TextView txt_phone) {

        boolean  isDigit=false;
        if((txt_phone.isFocused() && (keyCode != KeyEvent.KEYCODE_DEL) && (keyCode != KeyEvent.KEYCODE_BACK)
                && (keyCode != KeyEvent.KEYCODE_ENTER)  && (keyCode != KeyEvent.KEYCODE_TAB)))
        {
            // For example "9876543210" has length 10, so another digit key returns true, while
            // delete still returns false so the user can shorten the number.
            if((txt_phone.getText().toString().trim().equals("0"))||(txt_phone.getText().toString().length() >= 10)){
                isDigit=true;
            }

        }
        return isDigit;
    }
}
