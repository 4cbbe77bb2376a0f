/*
 * Supplies CurriculumEntity names to a spinner, in the same way as the class list adapter. getView
 * always hands type 2 to getCustomView, so the closed row's layout is picked from mode, while
 * drop-down rows use the selector layout and may wrap. After updateList, getCount and getItem read
 * the new list, and the adapter asks its views to redraw.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.CurriculumEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class CurriculumAdapter extends ArrayAdapter {
    Context context;
    ArrayList<CurriculumEntity> mEntries;
    LayoutInflater inflater;
    /**
     * Matched ignoring case against the sign-up constant in getCustomView; if it is null, that
     * call throws NullPointerException.
     */
    String mode;

    public CurriculumAdapter(Context context, int textViewResourceId, ArrayList<CurriculumEntity> entries, String mode) {
        super(context, textViewResourceId, entries);
        this.context = context;
        mEntries = entries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }


    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call; convertView is never reused.
        View row = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        final TextView txt_name = row.findViewById(R.id.txt_title);
        CurriculumEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getName());
        // Queued on the view so the single-line setting is cleared after this row is returned,
        // which lets long curriculum names wrap.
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

    /**
     * Only an explicit type 1 reaches the selector layout. Otherwise mode equal to the sign-up
     * constant in any letter case gives spinner_item, and any other mode gives
     * spinner_item_cotactus.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {
        View row;
        if (type == 1)
            row = inflater.inflate(R.layout.spinner_item_selector, parent, false);

        else {
            if (mode.equalsIgnoreCase(new AppConstants().ScreenSignUp)) {
                row = inflater.inflate(R.layout.spinner_item, parent, false);
            } else {
                row = inflater.inflate(R.layout.spinner_item_cotactus, parent, false);
            }
        }
        TextView txt_name = row.findViewById(R.id.txt_title);
        Utility utility = new Utility();
        utility.FontOSansRegular(context, txt_name);
        // position must be a valid index into mEntries.
        CurriculumEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getName());
        System.out.println("ab = " + dataModel.getName());
        return row;
    }

    /**
     * Keeps the passed reference as it is; the base ArrayAdapter still holds the list given at
     * construction.
     */
    public void updateList(ArrayList<CurriculumEntity> curriculumEntities) {
        mEntries = curriculumEntities;
        notifyDataSetChanged();
    }

    /**
     * Counts and reads the list updateList last set, not the one the base adapter was given.
     */
    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntries.get(position);
    }
}
