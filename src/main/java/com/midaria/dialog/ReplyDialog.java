/*
 * Shows a reply prompt titled with the app name and reports the pressed button to a
 * DialogResponseListener. The constructors only store the message, the listener and one mode flag.
 * onCreate inflates dialog_reply, shows either the yes/no panel or the close panel, sets the
 * button and message texts and routes all buttons to onClick. Each click reports a boolean with a
 * null payload and then dismisses.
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

public class ReplyDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Must be non-null: every button path in onClick calls it directly.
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
     * true shows yesno_layout, false shows only close_layout. The four-argument constructor sets
     * it from status.
     */
    boolean isyesno_layout = true;
    /**
     * When true, the body becomes a fixed cancel question and the msg argument is not displayed.
     */
    boolean sureNotSureBtn_layout = false;

    Context ctx;

    public ReplyDialog(Context context, String msg, boolean status, DialogResponseListener dialogResponse) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.msgString = msg;
        this.isyesno_layout = status;

        this.ctx = context;
    }
    /**
     * status becomes sure/not-sure mode here. The panel flag stays at its default true, so the
     * Yes/No pair is visible.
     */
    public ReplyDialog(Context context, String msg, boolean status, DialogResponseListener dialogResponse, int layerYesNo) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.sureNotSureBtn_layout = status;

        this.ctx = context;
        this.msgString = msg;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the feature after setContentView would throw, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reply);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Cancelling by back press or outside touch gives no listener call, since no cancel
        // listener is set here.
        this.setCancelable(true);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.windowAnimations = R.style.dialog_animation;
        // Applies the edited params: full width, content height and the dialog_animation style.
        window.setAttributes(wlp);
        title_tv = findViewById(R.id.title_tv);
        msg_tv = findViewById(R.id.msg_tv);

        title_tv.setText(titleString);

        yesno_layout = findViewById(R.id.yesno_layout);
        close_layout = findViewById(R.id.close_layout);
        if (isyesno_layout) {
            yesno_layout.setVisibility(View.VISIBLE);
            close_layout.setVisibility(View.GONE);
        } else {
            yesno_layout.setVisibility(View.GONE);
            close_layout.setVisibility(View.VISIBLE);
        }
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);

        if (sureNotSureBtn_layout) {
            yes.setText("Yes");
            no.setText("No");
            msg_tv.setText(Html.fromHtml("<html><body>Are you sure you want to cancel"));

        } else {
            msg_tv.setText(msgString);

        }

        btn_cancel = findViewById(R.id.btn_cancel);

        // setup click listeners

        btn_cancel.setOnClickListener(this);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    public void onClick(View v) {

        // Yes reports true and No reports false. The close button also reports true. Each case
        // calls the listener and only then dismisses.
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
