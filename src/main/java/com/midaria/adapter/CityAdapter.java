/*
 * Spinner adapter for CityEntity names, with both hooks routed through getCustomView: drop-down
 * rows (type 1) use spinner_item_selector and the collapsed view (type 2) uses spinner_item. Each
 * call inflates a new row, sets the regular font and shows the city name at that position.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.CityEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class CityAdapter extends ArrayAdapter {
    LayoutInflater inflater;
    ArrayList<CityEntity> mEntries;
    Context context;

    public CityAdapter(Context context, int textViewResourceId, ArrayList<CityEntity> mEntries) {
        super(context, textViewResourceId, mEntries);
        this.context = context;
        this.mEntries = mEntries;
        // The inflater is fetched once here and reused by every getCustomView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Type 1 comes only from getDropDownView.
        if (type == 1) {
            mySpinner = inflater.inflate(R.layout.spinner_item_selector, parent, false);
        } else {
            mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);

        }
        TextView txt_name = mySpinner.findViewById(R.id.txt_title);
        Utility utility = new Utility();
        utility.FontOSansRegular(context, txt_name);

        // mEntries is the same list given to ArrayAdapter, so position stays within its count.
        CityEntity dataModel = mEntries.get(position);
        txt_name.setText(dataModel.getName());
        return mySpinner;
    }
}
