/*
 * Suggests cities for an auto-complete field from the local database. Typing runs nameFilter:
 * performFiltering queries DbHelper with the typed text off the UI thread, and publishResults
 * swaps the adapter's contents for the matches. ArrayAdapter keeps the list it was given, so clear
 * and add change cityEntities itself, which getView then reads by position. Picking a suggestion
 * writes the city name into the field.
 */
package com.midaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.database.DbHelper;
import com.midaria.model.CityEntity;

import java.util.ArrayList;

public class CityAutoComAdapter extends ArrayAdapter {
    Context context;
    int resource;
    int textViewResourceId;
    DbHelper db;
    /**
     * This is the same list object as ArrayAdapter's backing list, so filtering rewrites it.
     */
    ArrayList<CityEntity> cityEntities;
    ArrayList<CityEntity> tempItems;
    ArrayList<CityEntity> suggestions;

    public CityAutoComAdapter(Context context, int resFileId, int textViewId, ArrayList<CityEntity> objects) {
        super(context, resFileId, textViewId, objects);

        this.context = context;
        this.resource = resFileId;
        this.textViewResourceId = textViewId;
        this.cityEntities = objects;
        // Because of the cast, context must be an Activity, or construction throws
        // ClassCastException.
        db = new DbHelper((Activity) context);
        tempItems = new ArrayList<CityEntity>(cityEntities);
        suggestions = new ArrayList<CityEntity>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused; a new one is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.city_auto_txt, parent, false);
        }

        CityEntity city = cityEntities.get(position);
        if (city != null) {
            TextView lblName = view.findViewById(R.id.txt_city_list);
            if (lblName != null)
                lblName.setText(city.getName());
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((CityEntity) (resultValue)).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults;
            // A null constraint yields empty results with count 0, which publishResults ignores.
            if (constraint != null) {


                suggestions.clear();

                // matching cities are looked up in the local database
                suggestions = db.getAllCityList(constraint.toString());

                filterResults = new FilterResults();
                // A copy, so the next run's clear() never reaches the list being published.
                filterResults.values = new ArrayList<CityEntity>(suggestions);
                filterResults.count = suggestions.size();
            } else {
                filterResults = new FilterResults();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<CityEntity> filterList = (ArrayList<CityEntity>) results.values;
            // Only a non-empty result replaces the list; if no city matches, the previous
            // suggestions stay.
            if (results != null && results.count > 0) {
                clear();
                for (CityEntity city : filterList) {
                    add(city);
                    notifyDataSetChanged();
                }
            }
        }
    };

}
