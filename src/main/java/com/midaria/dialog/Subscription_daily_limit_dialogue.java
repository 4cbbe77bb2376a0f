/*
 * Shows a subscription limit prompt titled with the app name and reports the answer to a
 * DialogResponseListener. Unlike the confirm dialogs, onCreate always shows the yes/no panel and
 * keeps close_layout hidden; the status flag only changes button labels. The labels are set in
 * three steps that override each other. First Yes/No is set, then Cancel replaces No when
 * isyesno_layout is false, and finally UPDATE NOW/LATER is applied in sure/not-sure mode.
 */
package com.midaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.interfaces.DialogResponseListener;

public class Subscription_daily_limit_dialogue extends Dialog implements
        View.OnClickListener {

    /**
     * Called by every button case in onClick, so it has to be non-null.
     */
    DialogResponseListener dialogResponse = null;
    FrameLayout yesno_layout;
    FrameLayout close_layout;
    TextView title_tv;
    TextView msg_tv;
    Button btn_cancel;
    Button yes;
    Button no;
    String titleString = "";
    String msgString = "";
    /**
     * Only affects the negative label: false turns No into Cancel. Both branches keep yesno_layout
     * visible.
     */
    boolean isyesno_layout = true;
    /**
     * Set only by the five-argument constructor. Its labels are applied last, so they win over the
     * earlier ones.
     */
    boolean sureNotSureBtn_layout = false;

    Context ctx;

    public Subscription_daily_limit_dialogue(Context context, String msg, boolean status, DialogResponseListener dialogResponse) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.msgString = msg;
        this.isyesno_layout = status;

        this.ctx = context;
    }

    /**
     * status goes to sure mode while isyesno_layout keeps its default true. This path shows UPDATE
     * NOW and LATER with the fixed question.
     */
    public Subscription_daily_limit_dialogue(Context context, String msg, boolean status, DialogResponseListener dialogResponse, int layerYesNo) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.sureNotSureBtn_layout = status;

        this.ctx = context;
        this.msgString = msg;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subscription);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Cancelling by back press or outside touch closes the dialog without any listener call,
        // since no cancel listener is set here.
        this.setCancelable(true);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.windowAnimations = R.style.dialog_animation;
        window.setAttributes(wlp);
        title_tv = (TextView) findViewById(R.id.title_tv);
        msg_tv = (TextView) findViewById(R.id.msg_tv);

        title_tv.setText(titleString);

        yesno_layout = (FrameLayout) findViewById(R.id.yesno_layout);
        close_layout = (FrameLayout) findViewById(R.id.close_layout);

        // The default labels are set first, so the branches below overwrite only what they change.
        yes = (Button) findViewById(R.id.btn_yes);
        yes.setText("Yes");
        no = (Button) findViewById(R.id.btn_no);
        no.setText("No");
        // Example: the four-argument constructor with status false yields Yes and Cancel, with msg
        // as the body.
        if (isyesno_layout) {
            yesno_layout.setVisibility(View.VISIBLE);
            close_layout.setVisibility(View.GONE);
        } else {
            yesno_layout.setVisibility(View.VISIBLE);
            close_layout.setVisibility(View.GONE);
            no.setText("Cancel");
        }

        if (sureNotSureBtn_layout) {
            yes.setText("UPDATE NOW");
            no.setText("LATER");
            // In this mode the fixed cancel question replaces msg, whatever the caller passed.
            msg_tv.setText(Html.fromHtml("<html><body>Are you sure you want to cancel"));

        } else {
            msg_tv.setText(msgString);

        }

        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        // setup click listeners

        btn_cancel.setOnClickListener(this);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    public void onClick(View v) {

        // Yes gives true. The negative button gives false whatever its label reads. The hidden
        // close button gives true. Each case then dismisses.
        switch (v.getId()) {
            case R.id.btn_yes:

                dialogResponse.onDialogResponse(true, null);
                dismiss();
                break;

            case R.id.btn_no:

                dialogResponse.onDialogResponse(false, null);
                dismiss();
                break;

            case R.id.btn_cancel:

                dialogResponse.onDialogResponse(true, null);
                dismiss();
                break;

        }

    }
}
