/*
 * Spinner adapter that shows each StudCurriculumEntity's curriculum name in the light font.
 * Drop-down rows use spinner_item_selector and the closed spinner uses spinner_item_edit. Both
 * getDropDownView and getView delegate to getCustomView, which inflates a new row on every call.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.StudCurriculumEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class StudCurriculumAdapter extends ArrayAdapter {

    LayoutInflater inflater;

    ArrayList<StudCurriculumEntity> mEntries;
    Context context;

    /**
     * The list goes to ArrayAdapter and is also kept in mEntries, so both read the same list
     * object. The resource id only reaches the superclass.
     */
    public StudCurriculumAdapter(Context context, int resource, ArrayList<StudCurriculumEntity> mEntries) {
        super(context, resource, mEntries);
        this.context = context;
        this.mEntries = mEntries;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, 2);
    }

    /**
     * type 1 comes from getDropDownView and picks the selector layout; any other value picks
     * spinner_item_edit. Either layout needs a TextView with id txt_title, and position must lie
     * within mEntries.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {

        View row = null;
        if (type == 1) {
            row = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        } else {
            row = inflater.inflate(R.layout.spinner_item_edit, parent, false);
        }

        TextView txt_name = row.findViewById(R.id.txt_title);

        Utility util = new Utility();
        util.FontOSansLight(context,txt_name);
        StudCurriculumEntity dataModel = mEntries.get(position);

        txt_name.setText(dataModel.getCurriculum_name());
        System.out.println("ab = " + dataModel.getCurriculum_name());
        return row;


    }


}
