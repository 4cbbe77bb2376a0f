/*
 * Shows a message popup that cannot be cancelled and has one button. Pressing it notifies a
 * RuntimePermissionDialogListener and closes the popup. The public constructor stores the message
 * and the listener. onCreate inflates dialog_runtime_permission, fills in the text and wires the
 * button, which runs the listener first and dismisses second.
 */
package com.midaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.midaria.R;

public class DialogRuntimePermisson extends Dialog {

    /**
     * Starts empty, so a dialog built by the private constructor shows a blank message.
     */
    String mPermissionMsg = "";

    /**
     * The no-op default lets a click work when the private constructor is used. The public
     * constructor replaces it and must be given a non-null listener.
     */
    RuntimePermissionDialogListener runtimePermissionDialogListener = new RuntimePermissionDialogListener() {
        @Override
        public void onRuntimePermissionDialogListener() {

        }
    };

    private DialogRuntimePermisson(Context context) {
        super(context);
    }

    public DialogRuntimePermisson(Context context, String permissionMsg,
                                  RuntimePermissionDialogListener runtimePermissionDialogListener) {
        super(context);
        this.mPermissionMsg = permissionMsg;
        this.runtimePermissionDialogListener = runtimePermissionDialogListener;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_runtime_permission);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Back press and outside touch do nothing, so the button is the only way for the user to
        // close it.
        this.setCancelable(false);
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);

        ((TextView)findViewById(R.id.msg_tv)).setText(mPermissionMsg);

        Button yes_btn = findViewById(R.id.btn_yes);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runtimePermissionDialogListener.onRuntimePermissionDialogListener();
                dismiss();
            }
        });

    }

    /**
     * A callback with no arguments. It only signals that the button was pressed.
     */
    public interface RuntimePermissionDialogListener {
        public void onRuntimePermissionDialogListener();
    }

}
