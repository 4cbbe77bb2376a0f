/*
 * Lists ExcerciseEntity exercise names in a spinner. getView always passes type 2 to
 * getCustomView, so the closed spinner uses spinner_item. Drop-down rows use the selector layout
 * and are allowed to wrap. Count and items come from the base ArrayAdapter, which holds the same
 * list object as mEntries.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.ExcerciseEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class ExerciseAdapter extends ArrayAdapter {
    Context context;
    ArrayList<ExcerciseEntity> mEntries;

    LayoutInflater inflater;
   public ExerciseAdapter(Context context, int textViewResourceId, ArrayList<ExcerciseEntity> entries) {
        super(context, textViewResourceId, entries);
        this.context = context;
        mEntries = entries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        final TextView txt_name = row.findViewById(R.id.txt_title);
        ExcerciseEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getExerciseName());

        // Queued on the view so the single-line setting is cleared after this row is returned,
        // letting long exercise names wrap.
        txt_name.post(new Runnable() {
            @Override
            public void run() {
                txt_name.setSingleLine(false);
            }
        });
        return row;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, 2);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {
        View row;
        // Only an explicit type 1 from another caller reaches the selector layout here.
        if (type == 1) {
            row = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        } else {
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        TextView txt_name = row.findViewById(R.id.txt_title);
        Utility utility = new Utility();
        utility.FontOSansRegular(context, txt_name);
        // position must lie inside mEntries; the base adapter counts the same list, so the two
        // agree.
        ExcerciseEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getExerciseName());
        System.out.println("ab = " + dataModel.getExerciseName());
        return row;
    }
}
