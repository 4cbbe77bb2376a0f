/*
 * Spinner adapter for SubjectEntity names whose closed-spinner layout depends on the screen mode.
 * It uses spinner_item when mode equals the sign-up screen constant, ignoring case, and
 * spinner_item_cotactus otherwise. Drop-down rows always use the selector layout. updateList swaps
 * in a new list, and getCount and getItem read mEntries so the swap takes effect.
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

public class SubjectAdapter extends ArrayAdapter {

    LayoutInflater inflater;

    ArrayList<SubjectEntity> mEntries;
    Context context;
    String mode;

    /**
     * mode must be non-null, because it is compared with equalsIgnoreCase each time a
     * closed-spinner row is built.
     */
    public SubjectAdapter(Context context, int resource, ArrayList<SubjectEntity> mEntries
    ,String mode) {
        super(context, resource, mEntries);
        this.context = context;
        this.mEntries = mEntries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent, 2);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {

        View row = null;
        if (type == 1) {
            row = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        } else {
            // ScreenSignUp is read through a new AppConstants instance on every call; the
            // comparison ignores case.
            if(mode.equalsIgnoreCase(new AppConstants().ScreenSignUp))
            {
                row = inflater.inflate(R.layout.spinner_item, parent, false);
            }
            else
            {
                row = inflater.inflate(R.layout.spinner_item_cotactus, parent, false);
            }

        }

        TextView txt_name = row.findViewById(R.id.txt_title);


        Utility util = new Utility();
        util.FontOSansRegular(context,txt_name);
        // position must lie within the current mEntries, which after updateList is the newest
        // list.
        SubjectEntity dataModel = mEntries.get(position);

        txt_name.setText(dataModel.getSubjectName());
        System.out.println("ab = " + dataModel.getSubjectName());
        return row;


    }

    /**
     * Only this class's reference changes; getCount and getItem read the new list too.
     */
    public void updateList(ArrayList<SubjectEntity> subentry) {

        // ArrayAdapter's own methods, such as getPosition, add or its filter, still work on the
        // list given to the constructor.
        this.mEntries = subentry;
        notifyDataSetChanged();


    }

    @Override
    public int getCount() {
        // The count comes from mEntries rather than the superclass list so that updateList takes
        // effect; an empty list gives a spinner with no rows.
        return mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is read from mEntries to match getCount, so indexes line up with the rows built
        // by getCustomView.
        return mEntries.get(position);
    }


}
