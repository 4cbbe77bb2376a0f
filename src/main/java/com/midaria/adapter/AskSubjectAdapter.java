/*
 * Renders SubjectEntity subject names for a spinner. Both spinner hooks call getCustomView, with 1
 * meaning the drop-down and 2 the collapsed view. It inflates a fresh layout on each call, sets
 * the regular font and fills in getSubjectName for the row.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.SubjectEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class AskSubjectAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    ArrayList<SubjectEntity> mEntries;
    Context context;
    /**
     * Must be non-null, because it decides the collapsed layout through equalsIgnoreCase.
     */
    String mode;

    /**
     * The list is also passed to ArrayAdapter, so the adapter's count and this class's lookups
     * read the same entries.
     */
    public AskSubjectAdapter(Context context, int textViewResourceId, ArrayList<SubjectEntity> mEntries, String mode) {
        super(context, textViewResourceId, mEntries);
        this.context = context;
        this.mEntries = mEntries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt, 1);
    }


    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt, 2);
    }


    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {
        View mySpinner;
        // Drop-down rows use spinner_item_cotactus whatever the mode.
        if (type == 1) {
            mySpinner = inflater.inflate(R.layout.spinner_item_cotactus, parent, false);
        } else {
            // Only the collapsed view in sign-up mode, matched ignoring case, switches to
            // spinner_item.
            if (mode.equalsIgnoreCase(new AppConstants().ScreenSignUp))
                mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);
            else
                mySpinner = inflater.inflate(R.layout.spinner_item_cotactus, parent, false);
        }
        TextView txt_name = mySpinner.findViewById(R.id.txt_title);
        Utility utility = new Utility();
        utility.FontOSansRegular(context, txt_name);

        // Row text comes from getSubjectName rather than a plain name field.
        SubjectEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getSubjectName());
        System.out.println("ab = " + dataModel.getSubjectName());

        return mySpinner;
    }
}
