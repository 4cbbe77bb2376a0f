/*
 * Shows a bottom-anchored, half-screen dialog listing subjects in a RecyclerView and, on Done,
 * hands the checked SubjectEntity items to the DialogResponseListener. The constructors only store
 * their arguments. onCreate sizes the window and then initVeiws binds a TeacherSubjAdapter, using
 * the variant that also takes subList when that list is present. onClick reads the adapter's
 * static checkLists array by index against mEntries, so the two must line up position for
 * position.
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
import com.midaria.adapter.TeacherSubjAdapter;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.SubjectEntity;
import com.midaria.model.TeachSubjectEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class TeacherSubjectDialog extends Dialog implements View.OnClickListener{
		String title;

		DialogResponseListener dialogResponse = null;
	RecyclerView recyclerview_list;
	TeacherSubjAdapter teacherSubjAdapter;
	ArrayList<SubjectEntity> mEntries;
        ArrayList<TeachSubjectEntity> subList;
	Activity activity;
		/**
		 * The context is cast to Activity, so any other Context throws ClassCastException here;
		 * the activity is kept so onClick can show alerts on it.
		 */
		public TeacherSubjectDialog(Context context,String title,  ArrayList<SubjectEntity> mEntries, DialogResponseListener dialogResponse) {
			super(context);
                        activity=(Activity) context;
			this.title=title;
			this.mEntries=mEntries;
			this.dialogResponse=dialogResponse;
		}
                /**
                 * Same as the first constructor but also keeps subList, which makes initVeiws
                 * build the adapter with subList and a true flag.
                 */
                public TeacherSubjectDialog(Context context,String title,  ArrayList<SubjectEntity> mEntries, ArrayList<TeachSubjectEntity> subList, DialogResponseListener dialogResponse) {
			super(context);
                        activity=(Activity) context;
			this.title=title;
			this.mEntries=mEntries;
                        this.subList=subList;
			this.dialogResponse=dialogResponse;
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to run before setContentView, because the platform rejects
			// feature requests once content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_teacher_class);
			final Window window = getWindow();
			window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(android.R.color.transparent)));
			
			final WindowManager.LayoutParams wlp = window.getAttributes();
	        wlp.gravity = Gravity.BOTTOM;	        
		    DisplayMetrics dm = new DisplayMetrics();
	        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
	        // The dialog spans the full width and half the display height; for example, a
	        // 1920-pixel-tall display gives a height of 960.
	        int height= dm.heightPixels; 
	        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
	        wlp.height = height/2;
	        
	        wlp.windowAnimations = R.style.dialog_animation_multiselect;
		   window.setAttributes(wlp);
			initVeiws();
	
		}
		/**
		 * Initialization part
		 */
		public void initVeiws()
		{

			findViewById(R.id.txt_done).setOnClickListener(this);
			findViewById(R.id.img_cross).setOnClickListener(this);
			((TextView)findViewById(R.id.title)).setText(title);
                        if(subList != null){
                            teacherSubjAdapter = new TeacherSubjAdapter(getContext(), mEntries,subList,true);
                        } else {
                        teacherSubjAdapter = new TeacherSubjAdapter(getContext(), mEntries);
                        }
			recyclerview_list = findViewById(R.id.recyclerview_list);
			RecyclerView.LayoutManager mLayoutManager =new LinearLayoutManager(getContext());
			recyclerview_list.setLayoutManager(mLayoutManager);
			recyclerview_list.setAdapter(teacherSubjAdapter);


		}


	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.txt_done:
                            ArrayList<SubjectEntity> selSubList = new ArrayList<>();
				// checkLists is a static array on TeacherSubjAdapter read by position, so it must
				// have at least mEntries.size() slots, and slot i must describe mEntries.get(i).
				for(int i=0;i<mEntries.size();i++) {
					if(TeacherSubjAdapter.checkLists[i])
						selSubList.add(mEntries.get(i));
                                 }
                                // The cap is checked only when more than three subjects are
                                // offered. With 5 entries and 4 checked the alert shows, while
                                // with 3 entries all 3 may be chosen. Nothing checked gives the
                                // second alert. Otherwise the selection goes back in mEntries
                                // order.
                                if(mEntries.size()>3 && selSubList.size()>3)
                                {
                                    new Utility().showCustomAlert(activity, "Maximum 3 subject can select.");
                                } else if(selSubList.size() == 0){
                                    new Utility().showCustomAlert(activity, "Select atleast 1 subject.");
                                } else {
                                    // The dialog is dismissed before the listener is called, and
                                    // the listener is called only on a valid selection.
                                    dismiss();
                                    dialogResponse.onDialogResponse(true, selSubList);
                                }

			break;
			case R.id.img_cross:
			// The cross closes the dialog without notifying the listener, so the caller gets no
			// response at all.
			dismiss();
			break;
                    default:
                        break;
		}
	}



}
