/*
 * Backs a Spinner of TermsEntity names, reading from the same list that is passed to ArrayAdapter.
 * The closed spinner shows the spinner_item layout through getCustomView, with the regular font
 * applied. Each drop-down row inflates spinner_item_selector, and after layout its text is allowed
 * to span several lines.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.TermsEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class TermsAdapter extends ArrayAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<TermsEntity> mEntries;

    public TermsAdapter(Context context, int resource, ArrayList<TermsEntity> mEntries) {
        super(context, resource, mEntries);
        this.context = context;
        this.mEntries = mEntries;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View row;
            // convertView is ignored, so every drop-down row is inflated anew on each call.
            row = inflater.inflate(R.layout.spinner_item_selector, parent, false);

        final TextView txt_name = row.findViewById(R.id.txt_title);

        TermsEntity dataModel = mEntries.get(position);

        txt_name.setText(dataModel.getName());

        // Let long drop-down entries wrap once the view is laid out.
        txt_name.post(new Runnable()
        {
            @Override
            public void run() {
                txt_name.setSingleLine(false);
            }
        });

        return row;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing 2 selects the spinner_item layout; only type 1 picks the selector layout.
        return getCustomView(position, convertView, parent, 2);
    }

    /**
     * type chooses the layout: 1 gives spinner_item_selector and any other value gives
     * spinner_item. Both layouts must contain txt_title.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {
        View row;

        if (type == 1) {
            row = inflater.inflate(R.layout.spinner_item_selector, parent, false);

        } else {
            row = inflater.inflate(R.layout.spinner_item, parent, false);
        }
        TextView txt_name = row.findViewById(R.id.txt_title);
        Utility utility = new Utility();
        utility.FontOSansRegular(context, txt_name);

        TermsEntity dataModel = mEntries.get(position);

        txt_name.setText(dataModel.getName());
        // Writes each name to standard output on every call.
        System.out.println("ab = "+dataModel.getName());

        return row;
    }
}
