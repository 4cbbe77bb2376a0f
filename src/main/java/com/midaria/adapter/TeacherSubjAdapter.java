/*
 * Shows subjects as rows with checkboxes and allows several to be checked, using the public static
 * checkLists array. The four-argument constructor marks each subject whose name matches, ignoring
 * case, a subject_name in subList. While the static check flag stays true, each bind also re-marks
 * matching rows. A row tap flips that row's flag and sets check to false, so from then on the
 * array alone drives the checkboxes.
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
import com.midaria.model.SubjectEntity;
import com.midaria.model.TeachSubjectEntity;

import java.util.ArrayList;

public class TeacherSubjAdapter extends RecyclerView.Adapter<TeacherSubjAdapter.MyViewHolder> {
    public static boolean checkLists[];
    ArrayList<TeachSubjectEntity>subjectlist;

    /**
     * Static, so writing it through any instance changes it for all of them. The two-argument
     * constructor does not reset it.
     */
    public static boolean check = true;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name;
        public CheckBox chk_class;
        public LinearLayout ly_root;

        public MyViewHolder(View view) {
            super(view);
            ly_root = view.findViewById(R.id.ly_root);
            txt_name = view.findViewById(R.id.txt_name);
            chk_class = view.findViewById(R.id.chk_class);
            chk_class.setClickable(false);
        }
    }


    Context context;
    ArrayList<SubjectEntity> mEntries;

    /**
     * Leaves subjectlist null, so binding never pre-marks rows, whatever check holds.
     */
    public TeacherSubjAdapter(Context context, ArrayList<SubjectEntity> mEntries) {
        this.context = context;
        this.mEntries = mEntries;
        this.checkLists = new boolean[this.mEntries.size()];
    }
    public TeacherSubjAdapter(Context context, ArrayList<SubjectEntity> mEntries,ArrayList<TeachSubjectEntity>subList,Boolean check) {
        this.context = context;
        this.mEntries = mEntries;
        // Unboxing the Boolean throws NullPointerException if null is passed.
        this.check = check;
        this.subjectlist = subList;
        this.checkLists = new boolean[this.mEntries.size()];
        // Every listed subject is flagged now, not only the rows bound before a tap turns check off.
        for (int position = 0; check && subList != null && position < mEntries.size(); position++) {
            for (int i = 0; i < subList.size(); i++) {
                if (mEntries.get(position).getSubjectName().equalsIgnoreCase(subList.get(i).getSubject_name())) {
                    checkLists[position] = true;
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tch_class_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txt_name.setText(mEntries.get(position).getSubjectName());

        holder.ly_root.setTag(position);
        ClickItem clickItem = new ClickItem(holder, position);
        holder.ly_root.setOnClickListener(clickItem);

        // Pre-select subjects the teacher already has, until the user changes a selection.
        if (check){
            if(subjectlist != null){
            for (int i=0; i<subjectlist.size(); i++){
                if (mEntries.get(position).getSubjectName().equalsIgnoreCase(subjectlist.get(i).getSubject_name())){
                    checkLists[position] = true;

                }
            }}
        }

        if(!checkLists[position])
            holder.chk_class.setChecked(false);
        else holder.chk_class.setChecked(true);
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    /**
     * Single-select helper: leaves at most pos set, toggling it. The row click here flips one flag
     * instead.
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
        TeacherSubjAdapter.MyViewHolder viewHolder;
        int position;

        public ClickItem(TeacherSubjAdapter.MyViewHolder viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Both branches clear check, so the first tap on any row stops the pre-marking for
            // every instance.
            if (checkLists[position]) {
                viewHolder.chk_class.setChecked(false);
                checkLists[position] = false;
                check = false;

            } else {
                viewHolder.chk_class.setChecked(true);
                checkLists[position] = true;
                check = false;

            }
            notifyDataSetChanged();
        }
    }
}
