/*
 * Shows curriculum names as a checkbox list whose checked state lives in the static array
 * checkLists, indexed by position and shared by every instance. Building an adapter replaces that
 * array with one sized to the new list. It then checks each entry whose name matches a string in
 * the static mSimpleFilter, ignoring case. Tapping a row flips its flag and rebinds all rows, and
 * binding draws the icon from the flag, so the array alone decides what each icon shows.
 */
package com.midaria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.CurriculumEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class FilterByAdapter extends RecyclerView.Adapter<FilterByAdapter.MyViewHolder> {
    Context context;
    ArrayList<CurriculumEntity> curriculumList;
    public static boolean[] checkLists;
    public static ArrayList<String> mSimpleFilter = new ArrayList<>();

    public FilterByAdapter(Context ctx, ArrayList<CurriculumEntity> curriculumList) {
        context = ctx;
        this.curriculumList = curriculumList;
        // Any earlier adapter's flags are discarded here, because the array is static.
        checkLists = new boolean[curriculumList.size()];
        if (mSimpleFilter.size() > 0) {
            for (int j = 0; j < curriculumList.size(); j++) {
                for (int i = 0; i < mSimpleFilter.size(); i++) {
                    if (curriculumList.get(j).getName().equalsIgnoreCase(mSimpleFilter.get(i))) {
                        checkLists[j] = true;
                    }
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_by_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_sort_by_name.setText(curriculumList.get(position).getName());
        holder.ly_location_items.setTag(curriculumList.get(position));
        holder.ly_location_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon set here is redrawn from checkLists by notifyDataSetChanged, which
                // rebinds every visible row.
                if(checkLists[position])
                {
                    holder.img_radio_button.setImageResource(R.drawable.checkbox);
                    checkLists[position]=false;
                }else{
                    holder.img_radio_button.setImageResource(R.drawable.checkbox_active);
                    checkLists[position]=true;
                }
                notifyDataSetChanged();
            }
        });

        // Both branches are needed, since a recycled holder may still show the other icon.
        if (!checkLists[position]) {
            holder.img_radio_button.setImageResource(R.drawable.checkbox);
        }else{
            holder.img_radio_button.setImageResource(R.drawable.checkbox_active);
        }
    }

    @Override
    public int getItemCount() {
        return curriculumList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_sort_by_name;
        public ImageView img_radio_button;
        public LinearLayout ly_location_items;

        public MyViewHolder(View view) {
            super(view);
            tv_sort_by_name = view.findViewById(R.id.tv_sort_by_name);
            img_radio_button = view.findViewById(R.id.img_radio_button);
            ly_location_items = view.findViewById(R.id.ly_location_items);

            // The font is set once per holder, since holders are reused across positions.
            Utility utility = new Utility();
            utility.FontOSansRegular(context,tv_sort_by_name);
        }
    }
    /**
     * Leaves at most one flag set. pos becomes the only checked row unless it was already checked,
     * in which case all are cleared. With [false, true, false], pos 1 gives all false and pos 2
     * gives [false, false, true]. It does not notify the adapter.
     */
    public void allFalse(int pos) {
        for (int i = 0; i < checkLists.length; i++) {
            if (pos == i && !checkLists[i]) {
                checkLists[i] = true;
            } else {
                checkLists[i] = false;
            }
        }
    }
}
