/*
 * Shows classes as rows with checkboxes and allows any number of them to be checked. The choices
 * are kept in the public static checkLists array, indexed by position. A row tap flips only that
 * row's flag in ClickItem, then notifyDataSetChanged rebinds every row so each checkbox matches
 * the array.
 */
package com.midaria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.model.ClassEntity;

import java.util.ArrayList;

public class TeacherClassAdapter extends RecyclerView.Adapter<TeacherClassAdapter.MyViewHolder> {
    /**
     * Static and public, so it is shared by every instance. Each constructor replaces it with an
     * all-false array sized to the list at that time.
     */
    public static boolean checkLists[];

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name;
        public CheckBox chk_class;
        public LinearLayout ly_root;

        public MyViewHolder(View view) {
            super(view);
            ly_root = view.findViewById(R.id.ly_root);
            txt_name = view.findViewById(R.id.txt_name);
            chk_class = view.findViewById(R.id.chk_class);
            // The row, not the checkbox, handles the tap; the checkbox only shows the array's
            // state.
            chk_class.setClickable(false);
        }
    }


    Context context;
    ArrayList<ClassEntity> mEntries;

    public TeacherClassAdapter(Context context, ArrayList<ClassEntity> mEntries) {
        this.context = context;
        this.mEntries = mEntries;
        this.checkLists = new boolean[this.mEntries.size()];
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tch_class_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txt_name.setText(mEntries.get(position).getName());

        holder.ly_root.setTag(position);
        ClickItem clickItem = new ClickItem(holder, position);
        // A new listener is attached on every bind, tied to that bind's holder and position.
        holder.ly_root.setOnClickListener(clickItem);

        if(!checkLists[position])
            holder.chk_class.setChecked(false);
        else holder.chk_class.setChecked(true);
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    /**
     * Single-select variant: leaves at most pos set, toggling it. The row click in this class does
     * not call it.
     */
    public void allFalse(int pos) {

        for(int i=0; i<checkLists.length ;i++)
        {
            if(pos==i && checkLists[i]==false)
            {
                checkLists[i] = true;
            }
            else checkLists[i] = false;
        }
    }

    class ClickItem implements View.OnClickListener {
        TeacherClassAdapter.MyViewHolder viewHolder;
        int position;

        public ClickItem(TeacherClassAdapter.MyViewHolder viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Flips just this position; other rows' flags stay as they are.
            if (checkLists[position]) {
                viewHolder.chk_class.setChecked(false);
                checkLists[position] = false;
            } else {
                viewHolder.chk_class.setChecked(true);
                checkLists[position] = true;

            }
            notifyDataSetChanged();
        }
    }
}
