/*
 * Lets a teacher change their password by checking three fields live as the user types, checking
 * them fully again on the change button, and then posting them with the stored user id.
 * onActivityCreated loads the teacher's record from DbHelper into entity before wiring the views,
 * and changePwd reads the user id from it, so the fragment must reach onActivityCreated before the
 * button can work. On a success status the server message is shown and TeacherHome is started;
 * otherwise the server message, or a generic server error alert, is shown.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.midaria.activity.TeacherHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.DetailEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgTeachChangePwd extends Fragment implements View.OnClickListener {
    private Activity activity;
    View view;
    private Context mContext;
    EditText txt_cur_pass, txt_new_pass, txt_re_pass;

    DetailEntity entity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wrapping the activity in FrgTheme makes the layout inflate with that style without
        // changing the activity's own theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.FrgTheme);
        LayoutInflater clonedInflater = ((LayoutInflater)
                wrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Passing false leaves attaching the view to the fragment manager while still using
        // container for the layout params.
        view = clonedInflater.inflate(R.layout.frg_chnge_password, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        DbHelper db = new DbHelper(activity);
        entity = new DetailEntity();
        // The DetailEntity created just above is replaced by the database result, so entity holds
        // whatever get_teach_detail returns.
        entity = db.get_teach_detail();
        initView();
    }

    private void initView() {
        txt_cur_pass = view.findViewById(R.id.txt_cur_pass);
        txt_new_pass = view.findViewById(R.id.txt_new_pass);
        txt_re_pass = view.findViewById(R.id.txt_re_pass);

        Button btn_chnge = view.findViewById(R.id.btn_change_password);
        btn_chnge.setOnClickListener(this);
        setListners();
        setFonts();
    }

    /**
     * Shared by the three text watchers; setFonts and validate create their own instances.
     */
    Utility utility = new Utility();

    private void setListners() {
        txt_cur_pass.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Gives feedback on the current password alone; nothing is compared with it here.
                if (utility.passwordCheck(txt_cur_pass, editable, mContext)) {
                    utility.isPasswordCheck(mContext, txt_cur_pass, true);
                }
            }

        });

        txt_new_pass.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The && means the length check runs only after passwordCheck passes, and the
                // comparison with the current password runs only after both pass.
                if (utility.passwordCheck(txt_new_pass, editable, mContext)
                        && utility.isPasswordCheck(mContext, txt_new_pass, true)) {

                    // Compares against whatever the current password field holds at that moment,
                    // so editing the current password later does not re-run this check.
                    utility.sameTextCheck(mContext, txt_cur_pass, txt_new_pass, utility.CurrentOldPasswordMatch_MSG);
                }
            }

        });

        txt_re_pass.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Follows the same chain as the new password watcher, but the final step compares
                // against the new password field.
                if (utility.passwordCheck(txt_re_pass, editable, mContext)&&utility.isPasswordCheck(mContext,txt_re_pass,true)) {

                    utility.compaireTextCheck(mContext, txt_new_pass, txt_re_pass, utility.ConformPasswordNotMatch_MSG);
                }
            }

        });
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_cur_pass);
        utility.FontOSansRegular(mContext, txt_new_pass);
        utility.FontOSansRegular(mContext, txt_re_pass);

        // Looks the button up again because initView keeps it only in a local variable.
        Button btn_chnge = view.findViewById(R.id.btn_change_password);
        utility.FontRobotoBold(mContext, btn_chnge);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_password:

                if (validate()) {
                    changePwd();
                }
                break;
        }
    }

    /**
     * Each check runs only if the one before it passed, so the first failing field decides the
     * message, and flag becomes true only when every check in the chain passes. For example,
     * filled current and new fields with an empty retype field stop at the retype hasText check
     * and return false.
     */
    private boolean validate() {
        boolean flag = false;
        Utility u = new Utility();

        if (u.hasText(mContext, txt_cur_pass, "Current Password field is required.")) {
            if (u.hasText(mContext, txt_new_pass, "New Password field is required.")) {

                if (u.isPasswordLong(mContext, txt_new_pass, true)) {
                    // When sameText returns false all three fields are cleared, so the user starts
                    // over.
                    if (!u.sameText(mContext, txt_cur_pass, txt_new_pass, u.CurrentOldPasswordMatch_MSG)) {
                        txt_cur_pass.setText("");
                        txt_new_pass.setText("");
                        txt_re_pass.setText("");
                    } else {
                        if (u.hasText(mContext, txt_re_pass, "Re-Type Password field is required.")) {
                            if (u.isPasswordLong(mContext, txt_re_pass, true)) {
                                // When compaireText returns false only the new and retype fields
                                // are cleared; the current password is kept.
                                if (!u.compaireText(mContext, txt_new_pass, txt_re_pass, u.ConformPasswordNotMatch_MSG)) {
                                    txt_new_pass.setText("");
                                    txt_re_pass.setText("");
                                } else {
                                    flag = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    void changePwd() {

        // Values are trimmed before sending, so spaces typed at either end of a field are not part
        // of the password sent.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String user_id = entity.getUserId();
        nameValuePairs.add(new BasicNameValuePair("password", txt_cur_pass.getText().toString().trim()));
        nameValuePairs.add(new BasicNameValuePair("new_password", txt_new_pass.getText().toString().trim()));
        // user_id comes from the record loaded in onActivityCreated, not from any field on screen.
        nameValuePairs.add(new BasicNameValuePair("user_id", user_id));

        new AsyncController(activity)
                .setUrl(AppConstants.teachChangePwd)
                .setMethodType(new AppConstants().Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        Utility utility = new Utility();
                        JSONObject rootObject = null;
                        try {
                            // Parsing comes first, so a body that is not JSON ends in the catch,
                            // which shows the server error alert. A missing "msg" also throws,
                            // and in the success branch that happens before startActivity, so no
                            // navigation follows.
                            rootObject = new JSONObject(response.toString());
                            // GetStatus reads the status from the raw response string rather than
                            // from rootObject; the comparison with statusTrue ignores case.
                            String status = new Utility().GetStatus(activity, response.toString());
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                // startActivity is called as soon as this alert call returns, so
                                // the navigation does not depend on the user answering the alert.
                                utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));
                                Intent intent = new Intent(getActivity(), TeacherHome.class);
                                startActivity(intent);

                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            utility.showCustomAlert(mContext, new AppConstants().server_error);
                        }


                    }
                })
                .executeTaskWithParameter();
    }

}
