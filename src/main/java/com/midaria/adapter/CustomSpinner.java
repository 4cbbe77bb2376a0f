/*
 * Shows each TeacherSubjectEntity as its subject name plus its count in parentheses, so a count of
 * 3 appears as "(3)". Because only getView is overridden, a spinner using this BaseAdapter draws
 * its drop-down rows with the same layout.
 */
package com.midaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.TeacherSubjectEntity;

import java.util.ArrayList;

public class CustomSpinner extends BaseAdapter {
    Context mcontext;
    ArrayList<TeacherSubjectEntity> teacherSubjectEntities;
    int spinnerpos;

    public CustomSpinner(Context context, ArrayList<TeacherSubjectEntity> teacherSubjectEntities, int pos) {
        this.mcontext = context;
        this.teacherSubjectEntities = teacherSubjectEntities;
        this.spinnerpos = pos;
    }

    @Override
    public int getCount() {
        return teacherSubjectEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return teacherSubjectEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TeacherSubjectEntity entity = teacherSubjectEntities.get(i);
        // The context must be an Activity or this cast throws ClassCastException; convertView is
        // ignored, so each call inflates a new row.
        View v = ((Activity) mcontext).getLayoutInflater().inflate(R.layout.custom_spinner, viewGroup, false);
        TextView txtname = v.findViewById(R.id.txtname);
        TextView txt_count = v.findViewById(R.id.txt_count);
        txtname.setText(entity.getSubjectname());
        txt_count.setText("(" + entity.getCount() + ")");
        return v;
    }
}
