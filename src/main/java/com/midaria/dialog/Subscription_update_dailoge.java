/*
 * Shows a subscription update prompt from dialog_subscription and reports the user's answer to a
 * DialogResponseListener. The constructors store the message, the listener and one mode flag;
 * nothing is built until onCreate. onCreate shows either the yes/no panel or the close panel, then
 * sets the texts and sends all button clicks to onClick. onClick converts the pressed button to
 * true or false, notifies the listener and closes the dialog.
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

public class Subscription_update_dailoge extends Dialog implements
        View.OnClickListener {

    /**
     * Must not be null: every onClick case calls it unconditionally.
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
     * true shows yesno_layout, false shows close_layout with its single button.
     */
    boolean isyesno_layout = true;
    /**
     * Sure mode labels the buttons UPDATE NOW and LATER and shows a fixed cancel question instead
     * of msgString.
     */
    boolean sureNotSureBtn_layout = false;

    Context ctx;

    public Subscription_update_dailoge(Context context, String msg, boolean status, DialogResponseListener dialogResponse) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.msgString = msg;
        this.isyesno_layout = status;

        this.ctx = context;
    }
    /**
     * Five-argument form: status sets sure mode, and the yes/no panel stays visible through the
     * default flag value.
     */
    public Subscription_update_dailoge(Context context, String msg, boolean status, DialogResponseListener dialogResponse, int layerYesNo) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.sureNotSureBtn_layout = status;

        this.ctx = context;
        this.msgString = msg;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed before setContentView because requesting a feature after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subscription);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // A back press or outside touch closes the dialog with no listener call.
        this.setCancelable(true);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.windowAnimations = R.style.dialog_animation;
        // Pushes the edited params to the window: full width, wrap height, dialog_animation.
        window.setAttributes(wlp);
        title_tv = (TextView) findViewById(R.id.title_tv);
        msg_tv = (TextView) findViewById(R.id.msg_tv);

        title_tv.setText(titleString);

        yesno_layout = (FrameLayout) findViewById(R.id.yesno_layout);
        close_layout = (FrameLayout) findViewById(R.id.close_layout);
        if (isyesno_layout) {
            yesno_layout.setVisibility(View.VISIBLE);
            close_layout.setVisibility(View.GONE);
        } else {
            yesno_layout.setVisibility(View.GONE);
            close_layout.setVisibility(View.VISIBLE);
        }
        yes = (Button) findViewById(R.id.btn_yes);
        no = (Button) findViewById(R.id.btn_no);

        if (sureNotSureBtn_layout) {
            yes.setText("UPDATE NOW");
            no.setText("LATER");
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

        // UPDATE NOW or Yes reports true, and LATER or No reports false. The close button reports
        // true. Each case calls the listener first and dismisses after.
        switch (v.getId()) {
            case R.id.btn_yes:
                dialogResponse.onDialogResponse(true,null);
                dismiss();
                break;

            case R.id.btn_no:
                dialogResponse.onDialogResponse(false,null);
                dismiss();
                break;

            case R.id.btn_cancel:
                dialogResponse.onDialogResponse(true,null);
                dismiss();
                break;

        }

    }

}
