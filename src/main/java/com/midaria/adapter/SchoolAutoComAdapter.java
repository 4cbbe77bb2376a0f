/*
 * Adapter for an auto-complete field that suggests SchoolEntity records whose name contains the
 * typed text, ignoring case. tempItems is a snapshot of the full list taken in the constructor,
 * and each filter run searches it. Matches are published by clearing and refilling the adapter's
 * list, which is the same list object the caller passed in, so the caller's list changes too.
 * Picking a suggestion fills the field with the school's name.
 */
package com.midaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.SchoolEntity;

import java.util.ArrayList;

public class SchoolAutoComAdapter extends ArrayAdapter {

    Context context;
    int resource, textViewResourceId;
    ArrayList<SchoolEntity> schoolEntities, tempItems, suggestions;

    /**
     * tempItems is copied here, so filtering still sees every school after clear() empties the
     * shared list. Schools added to items after construction are not searched.
     */
    public SchoolAutoComAdapter(Context context, int resource, int textViewResourceId, ArrayList<SchoolEntity> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.schoolEntities = items;
        tempItems = new ArrayList<SchoolEntity>(schoolEntities);
        suggestions = new ArrayList<SchoolEntity>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when given, with only the text set again. schoolEntities is the
        // list the adapter displays, so positions match the current suggestions.
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.city_auto_txt, parent, false);
        }
        SchoolEntity school = schoolEntities.get(position);
        if (school != null) {
            TextView lblName = view.findViewById(R.id.txt_city_list);
            if (lblName != null)
                lblName.setText(school.getName());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * One Filter instance is kept, so getFilter returns the same object on every call.
     */
    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A picked suggestion is written into the field as the school name.
            return ((SchoolEntity) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, which publishResults ignores,
            // so the last suggestions stay in place.
            if (constraint != null) {
                // One list is reused across runs and cleared at the start of each; the results carry
                // a copy of it, so a later run never changes the list being published.
                suggestions.clear();
                for (SchoolEntity school : tempItems) {
                    // Matching is a case-insensitive substring test, so typing "ville" matches a
                    // school named "Greenville High". Every school name must be non-null for this
                    // call.
                    if (school.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(school);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = new ArrayList<SchoolEntity>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<SchoolEntity> filterList = (ArrayList<SchoolEntity>) results.values;
            if (results != null && results.count > 0) {
                // A result with at least one match replaces the whole list; with no matches the
                // adapter keeps what it showed before.
                clear();
                for (SchoolEntity school : filterList) {
                    add(school);
                    notifyDataSetChanged();
                }

            }
        }


    };



}
