/*
 * Shows subscription packages as rows that each carry a checkbox, and lets at most one package be
 * checked at a time. The selection lives in the static checkLists array, which holds one flag per
 * entity. A tap on an unchecked row runs ClickItem. ClickItem calls allFalse to update the array,
 * records selectedPosition, then calls notifyDataSetChanged. That rebind sets every checkbox from
 * checkLists and changes which rows accept taps. getCheckedItems returns the entity at
 * selectedPosition. selectedPosition is only written when a row becomes checked.
 */
package com.midaria.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.SubscriptionListEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.MyViewHolder>  {
    Context context;
    public int selectedPosition;
    /**
     * Static, so every instance and any other class see the same array. Each constructor call
     * replaces it with a new all-false array.
     */
    public static boolean checkLists[];
    ArrayList<SubscriptionListEntity>subscriptionListEntities = new ArrayList<>();
    List<SubscriptionListEntity> events;

    public SubscriptionListAdapter(Context context, ArrayList<SubscriptionListEntity>subscriptionList) {
        this.context=context;
        this.subscriptionListEntities = subscriptionList;
        // The array length is fixed here. The list must not grow after construction, or binding a
        // later position indexes past the array.
        this.checkLists = new boolean[this.subscriptionListEntities.size()];
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subscription_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        setFont(holder);
        SubscriptionListEntity subscription = subscriptionListEntities.get(position);

        // Matching ignores case, so "0% OFF" also hides the discount, its layout and the original
        // amount. A null discount throws here.
        if (subscription.getDiscount().equalsIgnoreCase("0% off")){
            holder.discount.setVisibility(View.GONE);
            holder.diclyr.setVisibility(View.GONE);
            holder.amount.setVisibility(View.GONE);
        }else {
            holder.discount.setVisibility(View.VISIBLE);
            holder.amount.setVisibility(View.VISIBLE);
            holder.diclyr.setVisibility(View.VISIBLE);
        }

        holder.txt_package_name.setText(subscription.getSubs_name());
        holder.txt_package_rate.setText(subscription.getFinal_amount());
        holder.amount.setText(subscription.getAmount());
        // OR-ing keeps the view's existing paint flags and adds the strike-through to the original
        // price. Recycled views already carry the flag, so setting it again changes nothing.
        holder.amount.setPaintFlags(holder.amount.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        holder.discount.setText(subscription.getDiscount());
        holder.txt_validity_digit.setText(subscription.getSubs_dur());
        holder.txt_ques_view_digit.setText(subscription.getQuestion_per_day());
        holder.txt_time_dur.setText(subscription.getSubs_dur());
        holder.lyr_parent.setTag(position);


        SubscriptionListAdapter.ClickItem clickItem = new SubscriptionListAdapter.ClickItem(holder, position);

            // A checked row gets no click listener, so tapping the selected package does nothing.
            // A tap on another row checks that row and clears this one through allFalse.
            if (!checkLists[position]) {
                holder.selectCheckBox.setChecked(false);
                holder.lyr_parent.setOnClickListener(clickItem);
            } else {
                holder.lyr_parent.setOnClickListener(null);
                holder.selectCheckBox.setChecked(true);
            }

    }
    /**
     * Captures the holder and the position as they were at bind time. Each bind makes a new
     * instance.
     */
    class ClickItem implements View.OnClickListener{
        MyViewHolder viewHolder;
        int position;

        public ClickItem(MyViewHolder viewHolder,int position) {
            this.viewHolder=viewHolder;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            if (checkLists[position]) {
                viewHolder.selectCheckBox.setChecked(false);
                // allFalse sees that this index is set and clears the whole array, leaving nothing
                // checked.
                allFalse(position);
            } else {
                viewHolder.selectCheckBox.setChecked(true);
                // Example: with checkLists [false, true, false], a tap on position 0 leaves [true,
                // false, false].
                allFalse(position);
                selectedPosition = position;
            }
            // Rebinds every row, so the previously checked row's checkbox clears and its click
            // listener comes back.
            notifyDataSetChanged();


        }


    }
    @Override
    public int getItemCount() {
        return subscriptionListEntities.size();
    }
    /**
     * selectedPosition starts at 0 and is set by the row tap that checks a package (and by
     * CheckListener), so before any tap this returns the first entity. An empty list throws.
     */
    public SubscriptionListEntity getCheckedItems()
    {
        return subscriptionListEntities.get(selectedPosition);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView txt_package_name, amount , discount , txt_package_rate, txt_validity, txt_validity_digit, txt_ques_view, txt_ques_view_digit, txt_time, txt_time_dur;
        public CheckBox selectCheckBox;
        public LinearLayout lyr_parent , diclyr;

        public MyViewHolder(View view) {
            super(view);
            txt_package_name = (TextView) view.findViewById(R.id.txt_package_name);
            amount = (TextView) view.findViewById(R.id.amount);
            discount = (TextView) view.findViewById(R.id.discount);
            txt_package_rate = (TextView) view.findViewById(R.id.txt_package_rate);
            txt_validity = (TextView) view.findViewById(R.id.txt_validity);
            txt_validity_digit = (TextView) view.findViewById(R.id.txt_validity_digit);
            txt_ques_view = (TextView) view.findViewById(R.id.txt_ques_view);
            txt_ques_view_digit = (TextView) view.findViewById(R.id.txt_ques_view_digit);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_time_dur = (TextView) view.findViewById(R.id.txt_time_dur);
            lyr_parent = (LinearLayout)view.findViewById(R.id.lyr_parent);
            diclyr = (LinearLayout)view.findViewById(R.id.dislyr);
            selectCheckBox = (CheckBox)view.findViewById(R.id.cb_package);
            // The checkbox does not take clicks itself, so its state only ever comes from
            // checkLists during binding.
            selectCheckBox.setClickable(false);
        }
    }

    /**
     * Runs on every bind and applies three font weights through Utility: bold for name, rate,
     * amount and discount; regular for the values; light for the labels.
     */
    void setFont(MyViewHolder holder){
        Utility utility=new Utility();
        utility.FontOSansBold(context, holder.txt_package_name);
        utility.FontOSansBold(context, holder.txt_package_rate);
        utility.FontOSansBold(context, holder.amount);
        utility.FontOSansBold(context, holder.discount);

        utility.FontOSansRegular(context, holder.txt_ques_view_digit);
        utility.FontOSansRegular(context, holder.txt_validity_digit);
        utility.FontOSansRegular(context, holder.txt_time_dur);

        utility.FontOSansLight(context, holder.txt_ques_view);
        utility.FontOSansLight(context, holder.txt_validity);
        utility.FontOSansLight(context, holder.txt_time);
    }

    /**
     * Reacts to a checkbox state change. It records the position only when the box becomes
     * checked, and it never writes checkLists.
     */
    class CheckListener implements CompoundButton.OnCheckedChangeListener {
        private CheckBox checkbox;
        SubscriptionListEntity data;
        int position;

        public CheckListener(CheckBox checkbox,int position) {
            this.checkbox = checkbox;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {



            if (isChecked) {
                checkbox.setChecked(true);
                selectedPosition = position;
                // Only the checked case rebinds the list; unchecking leaves selectedPosition
                // unchanged.
                notifyDataSetChanged();
            } else {
                checkbox.setChecked(false);
            }
            buttonView.setChecked(isChecked);
        }
    }

    // Toggles the item at pos and clears every other selection.
    public void allFalse(int pos) {

        // A pos outside the array matches no index, so every flag becomes false.
        for (int i = 0; i < checkLists.length; i++) {
            if (pos == i && checkLists[i] == false) {
                checkLists[i] = true;
            } else {
                checkLists[i] = false;
            }

        }

    }
}
