/*
 * Lets a user change their password on a screen hosted by StudentHome. The three text fields are
 * checked as the user types, and checked again in one chain when the change button is pressed. If
 * every check passes, the trimmed current and new passwords are posted to the server together with
 * the stored user id. onCreateView must run first so that the view field exists before
 * onActivityCreated sets the context and wires the listeners. A successful reply switches the host
 * to the profile screen and shows the server message; a failed one shows the message or a generic
 * server error.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.utils.AppConstants;
import com.midaria.utils.User_settings;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgChangePassword extends Fragment implements View.OnClickListener {

    View view;
    private Context mContext;
    EditText txt_cur_pass, txt_new_pass, txt_re_pass;
    Utility utility = new Utility();

    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is wrapped with FrgTheme so the inflated widgets take that style rather
        // than the activity theme, which is why the passed-in inflater is not used.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.FrgTheme);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself; passing the container still gives the root its layout params.
        view = localInflater.inflate(R.layout.frg_chnge_password, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        // initView reads both the view from onCreateView and mContext set just above, and setFonts
        // and the watchers use mContext, so this call has to come after both are set.
        initView();
    }

    private void initView() {
        txt_cur_pass = view.findViewById(R.id.txt_cur_pass);
        txt_new_pass = view.findViewById(R.id.txt_new_pass);
        txt_re_pass = view.findViewById(R.id.txt_re_pass);
        (view.findViewById(R.id.btn_change_password)).setOnClickListener(this);
        setListners();
    setFonts();
    }

    private void setListners() {

        // After each edit of the current password, isPasswordCheck runs only when passwordCheck
        // returns true.
        txt_cur_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (utility.passwordCheck(txt_cur_pass, s, mContext)) {
                    utility.isPasswordCheck(mContext, txt_cur_pass, true);
                }
            }
        });

        // The new password goes through the same two checks, and only if both return true is it
        // compared against the current field, using the CurrentOldPasswordMatch_MSG message.
        txt_new_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (utility.passwordCheck(txt_new_pass, s, mContext)) {
                    if (utility.isPasswordCheck(mContext, txt_new_pass, true)) {
                        utility.sameTextCheck(mContext, txt_cur_pass, txt_new_pass, utility.CurrentOldPasswordMatch_MSG);
                     }
                }
            }
        });
        // The retyped password goes through the same two checks and is then compared with the new
        // password field, using ConformPasswordNotMatch_MSG.
        txt_re_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (utility.passwordCheck(txt_re_pass, s, mContext)) {
                    if (utility.isPasswordCheck(mContext, txt_re_pass, true)) {
                        utility.compaireTextCheck(mContext, txt_new_pass, txt_re_pass, utility.ConformPasswordNotMatch_MSG);
                     }
                }
            }
        });
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext,txt_cur_pass);
        utility.FontOSansRegular(mContext,txt_new_pass);
        utility.FontOSansRegular(mContext,txt_re_pass);
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_change_password));
    }

    @Override
    public void onClick(View v) {
        // Only the change password button does anything; any other id falls through to default.
        switch (v.getId()) {
            case R.id.btn_change_password:
                if (validate()) {
                    changePwd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each check runs only if the previous one passed, in this order: current required, new
     * required, new length, the current/new comparison, retype required, retype length, new/retype
     * comparison. The result becomes true only at the innermost branch. A failure at any level
     * leaves it false, and no request is sent.
     */
    private boolean validate() {
        boolean isValid = false;
        Utility utility = new Utility();
        if (utility.hasText(mContext, txt_cur_pass, "Current Password field is required.")) {
            if (utility.hasText(mContext, txt_new_pass, "New Password field is required.")) {
                if (utility.isPasswordLong(mContext, txt_new_pass, true)) {
                    // When sameText returns false, all three fields are emptied and validation
                    // ends false, so the user must type every password again.
                    if (!utility.sameText(mContext, txt_cur_pass, txt_new_pass, utility.CurrentOldPasswordMatch_MSG)) {
                        txt_cur_pass.setText("");
                        txt_new_pass.setText("");
                        txt_re_pass.setText("");

                    } else {
                        if (utility.hasText(mContext, txt_re_pass, "Re-Type Password field is required.")) {
                            if (utility.isPasswordLong(mContext, txt_re_pass, true)) {
                                // When compaireText returns false, only the new and retyped fields
                                // are cleared; the current password stays as typed.
                                if (!utility.compaireText(mContext, txt_new_pass, txt_re_pass, utility.ConformPasswordNotMatch_MSG)) {
                                    txt_new_pass.setText("");
                                    txt_re_pass.setText("");
                                } else {
                                    isValid = true;

                                }
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }


    /**
     * Values are trimmed before sending, so " abc1 " is posted as "abc1". The user id comes from
     * User_settings rather than from this screen.
     */
    void changePwd() {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String user_id = new User_settings().getCusId(mContext);
        nameValuePairs.add(new BasicNameValuePair("password", txt_cur_pass.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("new_password", txt_new_pass.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
        // The request is a POST with the header flag on and a progress message, and the listener
        // below receives the reply.
        new AsyncController(activity).
                setUrl(AppConstants.changePwd)
                .setMethodType(new AppConstants().Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object object) {
                        // If the fragment was detached while the request ran, the reply is
                        // dropped, because getActivity and getResources below need an attached
                        // fragment.
                        if (!isAdded()) return;
                        Utility utility = new Utility();
                        try {
                            // A body that is not a JSON object, or one without "msg", throws
                            // JSONException, which shows the server error alert. On success the
                            // screen is switched before "msg" is read, so a missing "msg" still
                            // leaves the profile screen in place.
                            JSONObject rootObject = new JSONObject(object.toString());
                            // The status is read from the raw reply text by Utility.GetStatus and
                            // compared case-insensitively with statusTrue.
                            String status = new Utility().GetStatus(activity, object.toString());

                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                ((StudentHome) getActivity()).updateScreen(new FrgMyProfile(), getResources().getString(R.string.my_profile));
                                // The alert uses mContext, which was captured before the screen
                                // switch, so it still points at the host activity.
                                utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));

                            } else {
                                // On any other status, the server's own message is shown and the
                                // user stays on this screen with the fields as they are.
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This alert is reached when the reply is not a JSON object or has no
                            // "msg", and the user stays on this screen.
                            utility.showCustomAlert(mContext, new AppConstants().server_error);
                        }
                    }
                })
                .executeTaskWithParameter();
    }
}
