/*
 * Shows a mixed RecyclerView list built from dataSet, whose TypeEntity items are either text rows
 * (type 0, an editable answer field) or image rows (any other type, a picked file or the add
 * tile). getItemViewType picks the holder class and onBindViewHolder fills it, and both read
 * through the shared entry field. Typing writes straight back into the entry at the bound
 * position, so dataSet holds the edited text. Remove buttons and the add tile report to the one
 * click listener passed in, and remove buttons are tagged with their position.
 */
package com.midaria.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.model.TypeEntity;
import com.midaria.utils.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter {

    /**
     * Set by updateData; removeAdd edits this same list object, so the caller's list gains the
     * keyAdd marker too.
     */
    List<String> imgList;
    /**
     * One handler for every remove button and for the add tile's root layout.
     */
    View.OnClickListener onClickListener;
    Context context;
    TypeEntity entry;
    int Type;

    /**
     * Raw list whose items are cast to TypeEntity when read; its size is the row count.
     */
    private ArrayList dataSet;

    public AddImageAdapter(Context ctx, ArrayList dataSet, int type, View.OnClickListener onClickListener) {
        this.context = ctx;
        this.Type = type;
        this.dataSet = dataSet;
        this.onClickListener = onClickListener;
    }

    /**
     * Removes entries equal to AppConstants.keyAdd, ignoring case, then appends keyAdd so the list
     * ends with that marker; for example [a, keyAdd, b] loses index 1, leaving [a, b], and becomes
     * [a, b, keyAdd].
     */
    void removeAdd() {
        for (int i = 0; i < imgList.size(); i++) {
            if (imgList.get(i).equalsIgnoreCase(AppConstants.keyAdd)) {
                imgList.remove(i);
            }
        }
        imgList.add(AppConstants.keyAdd);
    }

    /**
     * Keeps the given list, moves its marker to the end, then asks for a full rebind; rows are
     * still bound from dataSet.
     */
    public void updateData(List<String> imgList) {
        this.imgList = imgList;
        removeAdd();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder vh = null;
        // These cases match getItemViewType, which returns only 0 or 1, so vh is not left null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.post_answer_text_item, parent, false);

                vh = new TextViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.post_img_ans_item, parent, false);

                vh = new MyViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // entry is shared with getItemViewType and overwritten on every call, so it only holds
        // this row while this bind runs.
        entry = (TypeEntity) dataSet.get(position);

        switch (entry.type) {
            // Text row: once the old watcher is detached, the field shows entry.text, the remove
            // button is tagged with this position for the shared listener, and a new watcher is
            // stored in the holder so the next bind can detach it.
            case 0:
                // The watcher this holder got for the row it showed before goes first, so the
                // setText calls below write into no other row's entry.
                ((TextViewHolder) holder).et_write_ans.removeTextChangedListener(((TextViewHolder) holder).watcher);
                if (entry.text != null) {
                    ((TextViewHolder) holder).et_write_ans.setText(entry.text);
                }
                ((TextViewHolder) holder).et_write_ans.setText(entry.text);
                ((AddImageAdapter.TextViewHolder) holder).btn_remove_txt.setVisibility(View.VISIBLE);
                ((AddImageAdapter.TextViewHolder) holder).btn_remove_txt.setTag(position);
                ((AddImageAdapter.TextViewHolder) holder).btn_remove_txt.setOnClickListener(onClickListener);
                ((TextViewHolder) holder).et_write_ans.addTextChangedListener(((TextViewHolder) holder).watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    // Each change copies the field's full text into the entry at the position
                    // captured by this bind.
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        ((TypeEntity) dataSet.get(position)).text = charSequence.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                break;
            case 1:
                if (entry.text == "Add") {
                    // Fresco resource URI pointing at the "add" placeholder drawable
                    Uri uri = (new Uri.Builder())
                            .scheme("res")
                            .path(String.valueOf(R.drawable.add_button_bg))
                            .build();
                    ((MyViewHolder) holder).img_ques.setImageURI(uri);
                    ((AddImageAdapter.MyViewHolder) holder).lyr_root.setOnClickListener(onClickListener);
                    ((AddImageAdapter.MyViewHolder) holder).btn_remove_img.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).img_ques.setImageURI(Uri.parse("file://" + new File(entry.text).toString()));
                    ((AddImageAdapter.MyViewHolder) holder).btn_remove_img.setVisibility(View.VISIBLE);
                    ((AddImageAdapter.MyViewHolder) holder).btn_remove_img.setTag(position);
                    ((AddImageAdapter.MyViewHolder) holder).btn_remove_img.setOnClickListener(onClickListener);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {

        entry = (TypeEntity) dataSet.get(position);

        // Any type other than 0 maps to the image layout; for example, type 2 gets view type 1.
        return entry.type == 0 ? 0 : 1;
    }

    /**
     * Holder for image rows: the drawee view shows the image URI and the root layout takes the add
     * tile's click.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout lyr_root;
        public SimpleDraweeView img_ques;
        public ImageView btn_remove_img;

        public MyViewHolder(View view) {
            super(view);

            lyr_root = view.findViewById(R.id.lyr_root);
            img_ques = view.findViewById(R.id.img_ques);
            btn_remove_img = view.findViewById(R.id.btn_remove_img);
        }
    }

    /**
     * Holder for text rows; watcher keeps the listener last attached to et_write_ans so a later
     * bind can remove it.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        EditText et_write_ans;
        TextWatcher watcher;
        public ImageView btn_remove_txt;
        LinearLayout lyr_root;

        public TextViewHolder(View Itemview) {

            super(Itemview);
            lyr_root = Itemview.findViewById(R.id.rootView);
            et_write_ans = Itemview.findViewById(R.id.et_write_ans);
            btn_remove_txt = Itemview.findViewById(R.id.btn_remove_txt);
        }
    }
}
