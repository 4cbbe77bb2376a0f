/*
 * Shows a confirmation popup and reports the user's choice to a DialogResponseListener. The title
 * is always the app name and the body is the caller's message. The constructors only store
 * settings. onCreate, run when the dialog is first shown, inflates dialog_confirmation, picks
 * which button panel is visible, fills the texts and routes all three buttons to onClick. onClick
 * calls the listener and then dismisses.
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

public class ConfirmDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Receives every button result. It must be non-null, because onClick calls it with no check.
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
     * Chooses the button panel onCreate shows: true shows yesno_layout and hides close_layout,
     * false does the reverse.
     */
    boolean isyesno_layout = true;
    /**
     * When true, onCreate labels the buttons Yes/No and shows a fixed cancel question instead of
     * msgString. Only the five-argument constructor sets it.
     */
    boolean sureNotSureBtn_layout = false;

    Context ctx;

    public ConfirmDialog(Context context, String msg, boolean status, DialogResponseListener dialogResponse) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.msgString = msg;
        this.isyesno_layout = status;

        this.ctx = context;
    }
    /**
     * Here status sets sure/not-sure mode, not the panel choice. isyesno_layout keeps its default
     * true, so this path always shows the yes/no panel.
     */
    public ConfirmDialog(Context context, String msg, boolean status, DialogResponseListener dialogResponse, int layerYesNo) {
        super(context);
        this.dialogResponse = dialogResponse;
        this.titleString = context.getString(R.string.app_name);
        this.sureNotSureBtn_layout = status;

        this.ctx = context;
        this.msgString = msg;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirmation);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Back press or an outside touch closes the dialog without calling dialogResponse, since
        // no cancel listener is set here.
        this.setCancelable(true);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.windowAnimations = R.style.dialog_animation;
        // Changes to wlp take effect only through setAttributes: full width, height fitted to
        // content, and the dialog animation.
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

        switch (v.getId()) {
            // Yes reports true and No reports false. The listener runs before dismiss, so during
            // the callback the dialog is still showing.
            case R.id.btn_yes:
                dialogResponse.onDialogResponse(true,null);
                dismiss();
                break;

            case R.id.btn_no:
                dialogResponse.onDialogResponse(false,null);
                dismiss();
                break;

            // The single close button of close_layout reports true, the same value as Yes.
            case R.id.btn_cancel:
                dialogResponse.onDialogResponse(true,null);
                dismiss();
                break;

        }

    }
}
