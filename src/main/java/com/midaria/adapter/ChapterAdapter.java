/*
 * Spinner adapter for ChapterEntity names. getDropDownView inflates spinner_item_selector itself
 * and switches the title to multi-line. getView hands type 2 to getCustomView, which inflates
 * spinner_item and applies the regular font. Every row shows getChapterName of the entry at its
 * position.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.ChapterEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class ChapterAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    ArrayList<ChapterEntity> mEntries;
    Context context;

    public ChapterAdapter(Context context, int textViewResourceId, ArrayList<ChapterEntity> mEntries) {
        super(context, textViewResourceId, mEntries);
        this.context = context;
        this.mEntries = mEntries;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // Built without getCustomView, so drop-down titles keep the layout's own font.
        View mySpinner = inflater.inflate(R.layout.spinner_item_selector, prnt, false);


        TextView txt_name = mySpinner.findViewById(R.id.txt_title);

        ChapterEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getChapterName());

        // The anonymous Runnable needs a final reference to the title view.
        final TextView finalItem = txt_name;
        // allow long names to wrap in the drop-down list
        txt_name.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the view's queue, once the row has been handed back.
                finalItem.setSingleLine(false);
            }
        });

        return mySpinner;
    }


    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt, 2);
    }


    /**
     * Type 1 selects the selector layout and any other value the plain spinner_item; either way
     * the title gets its font and text.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent, int type) {
        View mySpinner;
        if (type == 1) {
            mySpinner = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        } else {
            mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);

        }
        TextView txt_name = mySpinner.findViewById(R.id.txt_title);
        Utility utility = new Utility();
        utility.FontOSansRegular(context, txt_name);

        // Position must lie within mEntries, which is also the list ArrayAdapter counts.
        ChapterEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getChapterName());
        System.out.println("ab = " + dataModel.getChapterName());

        return mySpinner;
    }
}
