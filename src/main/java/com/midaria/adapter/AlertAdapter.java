/*
 * Binds each AlertEntity to an alert_list_items row that shows its message and creation time in
 * the regular and light fonts. The whole row is tagged with its position and wired to the click
 * listener given to the constructor, so one listener serves every row.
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
import com.midaria.database.DbHelper;
import com.midaria.model.AlertEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.MyViewHolder> {
    /**
     * Shared with the caller, not copied; its size is the row count, and each row reads from it by
     * position.
     */
    ArrayList<AlertEntity> alertList;
    Context context;
    String profilePath;

    View.OnClickListener onClickListener;

    public AlertAdapter(Context ctx, ArrayList<AlertEntity> alertList, View.OnClickListener onClickListener) {
        this.context = ctx;
        this.alertList = alertList;
        this.onClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alert_list_items, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        setFont(holder);

        holder.txt_alert.setText(alertList.get(position).getMessage());
        holder.txt_date_time.setText(alertList.get(position).getCreated_at());
        // The tag carries the adapter position so the shared listener can find which alert was
        // tapped.
        holder.item.setTag(position);
        holder.item.setOnClickListener(onClickListener);

        if (alertList.get(position).getMsg_type().trim().equals("0")) {
        } else if (alertList.get(position).getMsg_type().trim().equals("1")) {
        } else if (alertList.get(position).getMsg_type().trim().equals("2")) {
        } else if (alertList.get(position).getMsg_type().trim().equals("3")) {
        }
    }

    @Override
    public int getItemCount() {
        return alertList.size();
    }

    /**
     * Gives the message the regular face and the date the light face, using a new Utility on each
     * call.
     */
    void setFont(MyViewHolder holder) {
        Utility utility = new Utility();

        utility.FontOSansRegular(context, holder.txt_alert);
        utility.FontOSansLight(context, holder.txt_date_time);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        DbHelper db;
        public TextView txt_alert, txt_date_time;
        public ImageView alert_image;
        public LinearLayout ic_background;
        public LinearLayout item;

        /**
         * Looks up the row's views once; the bind step only writes text, the tag and the click
         * handler, to txt_alert, txt_date_time and item.
         */
        public MyViewHolder(View view) {
            super(view);
            txt_alert = view.findViewById(R.id.txt_alert_title);
            txt_date_time = view.findViewById(R.id.txt_dateTime);
            alert_image = view.findViewById(R.id.alert_image);
            ic_background = view.findViewById(R.id.ic_background);
            item = view.findViewById(R.id.item);
        }
    }
}
