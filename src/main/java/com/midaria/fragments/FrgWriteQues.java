/*
 * Lets a student type a question and post it as text, together with the curriculum, class and
 * subject ids given to the fragment. Views are set up in onActivityCreated, after the context
 * fields are assigned. The submit button validates the text, asks for confirmation and then calls
 * writeQues. For a true status, a result_data of 1 shows an alert and opens StudentHome, and any
 * other result_data shows a subscription prompt that can open the subscription list inside
 * StudentHome.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.dialog.Subscription_update_dailoge;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.interfaces.OnFileSelect;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Unlike FrgUploadQues, this fragment takes the ids and names from its constructor, which also
 * keeps them in the arguments that onCreate reads back.
 */
public class FrgWriteQues extends Fragment implements View.OnClickListener {

    /**
     * Assigned by the six-argument constructor and again from the arguments in onCreate; sub_id is
     * sent to the server under the name subject_id.
     */
    private String curriculum_id, class_id, sub_id, curriculum_name, class_name, subject_name;
    View view;
    TextView lbl1, lbl2, lbl3, txt_curriculum, txt_class, txt_subject;
    Button btn_submit;
    EditText et_write_ques;
    Context mContext;
    public static OnFileSelect onFileSelect;
    List<String> imageList = new ArrayList<String>();
    Activity activity;

    /**
     * The framework uses this constructor when it recreates the fragment; the restored arguments
     * still carry the values that the six-argument constructor stored.
     */
    public FrgWriteQues() {}

    /**
     * The values go into both the fields and the arguments, because a recreated instance runs only
     * the empty constructor and gets its data back through onCreate.
     */
    public FrgWriteQues(
            String curriculum_id, String class_id, String sub_id, String curriculum_name, String class_name, String subject_name) {
        this.curriculum_id = curriculum_id;
        this.class_id = class_id;
        this.sub_id = sub_id;
        this.curriculum_name = curriculum_name;
        this.class_name = class_name;
        this.subject_name = subject_name;
        Bundle args = new Bundle();
        args.putString("curriculum_id", curriculum_id);
        args.putString("class_id", class_id);
        args.putString("sub_id", sub_id);
        args.putString("curriculum_name", curriculum_name);
        args.putString("class_name", class_name);
        args.putString("subject_name", subject_name);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only if the empty constructor was used without setArguments; the
        // fields then keep whatever they already held.
        if (getArguments() != null) {
            curriculum_id = getArguments().getString("curriculum_id");
            class_id = getArguments().getString("class_id");
            sub_id = getArguments().getString("sub_id");
            curriculum_name = getArguments().getString("curriculum_name");
            class_name = getArguments().getString("class_name");
            subject_name = getArguments().getString("subject_name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root layout parameters are ignored at inflation time.
        view = inflater.inflate(R.layout.frg_write_ques, null);
        Utility.SetResizeScreen(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context is taken here rather than in onCreateView, so initView and its font setup
        // must stay after these assignments.
        mContext = getActivity();
        activity = getActivity();
        initView();

    }

    private void initView() {
        txt_curriculum = view.findViewById(R.id.txt_curriculum);
        txt_class = view.findViewById(R.id.txt_class);
        txt_subject = view.findViewById(R.id.txt_subject);
        lbl1 = view.findViewById(R.id.lbl1);
        lbl2 = view.findViewById(R.id.lbl2);
        lbl3 = view.findViewById(R.id.lbl3);
        et_write_ques = view.findViewById(R.id.et_write_ques);
        // setRawInputType sets a multi-line text input type without changing how the field
        // transforms its text, so Enter inserts a line break.
        et_write_ques.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        setFonts();
        // setData runs after all views are found, since it writes to the three text views.
        setData();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, lbl1);
        utility.FontOSansRegular(mContext, lbl2);
        utility.FontOSansRegular(mContext, lbl3);
        utility.FontOSansLight(mContext, txt_curriculum);
        utility.FontOSansLight(mContext, txt_class);
        utility.FontOSansLight(mContext, txt_subject);
        utility.FontOSansLight(mContext, et_write_ques);
    }

    private void setData() {
        txt_curriculum.setText(curriculum_name);
        txt_class.setText(class_name);
        txt_subject.setText(subject_name);
    }

    /**
     * Sends the three ids and the typed text as form parameters to the same endpoint that
     * FrgUploadQues uses, with headers enabled and a progress message shown.
     */
    void writeQues() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("curriculum_id", curriculum_id));
        nameValuePairs.add(new BasicNameValuePair("class_id", class_id));
        nameValuePairs.add(new BasicNameValuePair("subject_id", sub_id));
        // The text is sent exactly as typed; this method does not trim it.
        nameValuePairs.add(new BasicNameValuePair("contents", et_write_ques.getText().toString()));
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.customQues)
                .setMethodType(appConstants.Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println("WriteQuesResp  : " + response.toString());
                        JSONObject rootObject;
                        try {
                            rootObject = new JSONObject(response.toString());
                            Utility utility = new Utility();
                            // If the status is not true, neither branch below runs, so the user
                            // gets no message from this handler.
                            String status = new Utility().GetStatus(activity, response.toString());
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                // getInt throws if result_data is absent or not numeric, which
                                // lands in the catch and shows nothing.
                                if (rootObject.getInt("result_data") == 1) {
                                    // Success path: the alert is shown, StudentHome is started
                                    // fresh, and the host activity is finished.
                                    utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));
                                    startActivity(new Intent(activity, StudentHome.class));
                                    activity.finish();
                                } else {
                                    // Any result_data other than 1 shows the server's msg in a
                                    // subscription dialog instead of leaving the screen.
                                    new Subscription_update_dailoge(mContext, rootObject.getString("msg"),
                                            true, new DialogResponseListener() {
                                        @Override
                                        public void onDialogResponse(boolean isResponseOk, Object response) {
                                            // On confirmation, the host activity is cast to
                                            // StudentHome, so this fragment must be hosted there
                                            // or the cast throws.
                                            if (isResponseOk) {
                                                ((StudentHome) getActivity()).updateScreen(new FrgSubscriptionList(), getResources().getString(R.string.subscription_list));
                                            }
                                        }
                                    }).show();
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed; the progress has ended and the
                            // screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }

    /**
     * Returns the result of hasText for the question field, which decides whether the confirmation
     * dialog appears.
     */
    private boolean validate() {
        Utility utility = new Utility();
        if(utility.hasText(mContext, et_write_ques, utility.Question)) {
        return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Validation runs before the dialog, so an empty or rejected question never
                // reaches the confirmation step or the network call.
                if (validate()) {
                    new ConfirmDialog(mContext, AppConstants.askQuestionReedem, true, new DialogResponseListener() {
                        @Override
                        public void onDialogResponse(boolean isResponseOk, Object response) {
                            if (isResponseOk) {
                                writeQues();
                            }
                        }
                    }).show();
                }
                break;
        }
    }
}
