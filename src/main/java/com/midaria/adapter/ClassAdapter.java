/*
 * Supplies ClassEntity names to a spinner. The closed spinner goes through getView, which always
 * calls getCustomView with type 2, so its row layout depends on mode. Drop-down rows always use
 * the selector layout and may wrap onto several lines. updateList swaps the list that getCount and
 * getItem read, then tells attached views to redraw.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.ClassEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class ClassAdapter extends ArrayAdapter {
    Context context;
    ArrayList<ClassEntity> mEntries;
    LayoutInflater inflater;
    /**
     * Compared ignoring case in getCustomView; a null mode there throws NullPointerException.
     */
    String mode;

    public ClassAdapter(Context context, int textViewResourceId, ArrayList<ClassEntity> entries, String mode) {
        super(context, textViewResourceId, entries);
        this.context = context;
        mEntries = entries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mode = mode;
    }


    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh row.
        View row = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        final TextView txt_name = row.findViewById(R.id.txt_title);
        ClassEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getName());
        // Posted to the view's queue, so it runs after this row is returned and lets long class
        // names wrap in the drop-down list.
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
     * Type 1 picks the selector layout. Any other value falls to the mode check, where a
     * case-insensitive match with the sign-up constant picks spinner_item and anything else picks
     * spinner_item_cotactus.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {
        View row;
        if (type == 1) {
            row = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        } else {
            if (mode.equalsIgnoreCase(new AppConstants().ScreenSignUp)) {
                row = inflater.inflate(R.layout.spinner_item, parent, false);
            } else {
                row = inflater.inflate(R.layout.spinner_item_cotactus, parent, false);
            }

        }
        TextView txt_name = row.findViewById(R.id.txt_title);
        Utility utility = new Utility();
        utility.FontOSansRegular(context, txt_name);
        // position must lie inside mEntries, or get throws IndexOutOfBoundsException.
        ClassEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getName());
        System.out.println("ab = " + dataModel.getName());

        return row;
    }

    /**
     * Stores the given reference as it is; the base adapter's own list stays the one passed to the
     * constructor.
     */
    public void updateList(ArrayList<ClassEntity> classEntities) {
        mEntries = classEntities;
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
