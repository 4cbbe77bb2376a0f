/*
 * Presents a list of ClassEntity items in a bottom sheet and returns the ones the user checked.
 * onCreate sizes the window to the lower half of the screen and calls initVeiws. initVeiws binds
 * mEntries to a TeacherClassAdapter in a vertical RecyclerView. On Done, onClick reads the
 * adapter's static checkLists flags by position and enforces a selection of one or two. It then
 * passes the chosen items to the listener.
 */
package com.midaria.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.adapter.TeacherClassAdapter;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.ClassEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class TeacherClassDialog extends Dialog implements View.OnClickListener{

    DialogResponseListener dialogResponse = null;
    Activity activity;
    TeacherClassAdapter teacherClassAdapter;
    RecyclerView recyclerview_list;
    String title;
    ArrayList<ClassEntity> mEntries;

    public TeacherClassDialog(Context context, String title, ArrayList<ClassEntity> mEntries,DialogResponseListener dialogResponse) {
        super(context);
        // The context must be an Activity, or this cast throws. The Activity is later handed to
        // the Utility alerts.
        this.activity = (Activity) context;
        this.title = title;
        this.mEntries = mEntries;
        this.dialogResponse = dialogResponse;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_teacher_class);
        Window window = getWindow();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a display 1920 pixels high gives a sheet 960 pixels high.
        int height = dm.heightPixels;

        // bottom sheet taking half of the screen height
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = height / 2;
        wlp.windowAnimations = R.style.dialog_animation_multiselect;
        window.setAttributes(wlp);

        // The views exist only after setContentView, so initVeiws must be called after it.
        initVeiws();
    }

    public void initVeiws() {
        this.findViewById(R.id.txt_done).setOnClickListener(this);
        this.findViewById(R.id.img_cross).setOnClickListener(this);


        ((TextView) this.findViewById(R.id.title)).setText(title);

        teacherClassAdapter = new TeacherClassAdapter(getContext(), mEntries);
        recyclerview_list= this.findViewById(R.id.recyclerview_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerview_list.setLayoutManager(mLayoutManager);
        recyclerview_list.setAdapter(teacherClassAdapter);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // The cross closes the dialog without calling the listener, so the caller gets no
            // result.
            case R.id.img_cross:
                dismiss();
                break;
            case R.id.txt_done:
                ArrayList<ClassEntity> classList = new ArrayList<>();
                for(int i=0; i<mEntries.size(); i++){
                    // checkLists is read by the same positions as mEntries, so it must hold at
                    // least mEntries.size() flags in matching order.
                    if(TeacherClassAdapter.checkLists[i]){
                        classList.add(mEntries.get(i));
                    }
                }

                // Example: with four entries and positions 0 and 2 checked, classList has two
                // items and the dialog closes. With three checked, the limit alert shows and the
                // dialog stays open. With two or fewer entries this check cannot fire.
                if(mEntries.size() > 2 && classList.size() > 2){
                    new Utility().showCustomAlert(this.activity,"Maximum 2 Class can be selected.");
                }
                else if(classList.size()==0){
                    new Utility().showCustomAlert(this.activity, "Select at least 1 Class.");
                }else {
                    // Here dismiss runs before the callback. The listener receives a new list
                    // holding only the checked entries.
                    dismiss();
                    dialogResponse.onDialogResponse(true, classList);
                }
                break;
        }

    }

}
