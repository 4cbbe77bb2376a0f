/*
 * Activity subclass whose loader and unloader show and hide a title-less, non-cancelable progress
 * dialog with a message on a given Context. The dialog is held in a static field, so calling
 * unloader on any instance hides the dialog from the most recent loader call.
 */
package com.midaria.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.midaria.R;

public class Progressdialog extends Activity{

    /**
     * Static, so all instances share it, and each loader call replaces it.
     */
    static Dialog dialog;
    static ProgressDialog mProgressDialog;
    
  Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utility);
        context = this;

    }

    /**
     * Builds a new Dialog from R.layout.progress_dialog on every call, so cont must be a context
     * that can show a window. Because setCancelable(false) stops the back key from closing it,
     * unloader has to be called to hide it.
     */
    public void loader(Context cont,String msg){



        {
            dialog = new Dialog(cont);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.progress_dialog);
            TextView txt_msg=dialog.findViewById(R.id.txt_msg);
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
            // A transparent window background, so only the layout's own drawing shows around the
            // message.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(cont.getResources().getColor(android.R.color.transparent)));

            dialog.show();
        }




    }
    /**
     * Does nothing when no dialog has been created yet or the dialog is already hidden; cont is
     * not used.
     */
    public void unloader(Context cont) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }
    
}
