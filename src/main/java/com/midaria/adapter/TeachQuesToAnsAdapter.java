/*
 * Lists questions for a teacher. Each row renders the question title in a WebView that is built
 * fresh on every bind and placed into the row's wb_lyr container. A finger lift on that WebView
 * puts the tapped QuestionEntity into a Bundle for an FrgTeachPostAnsText and asks the TeacherHome
 * host to show that screen. A click on the row's lyr_ques layout goes to the listener passed to
 * the constructor, which receives the position as the view's tag.
 */
package com.midaria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.fragments.FrgTeachPostAnsText;
import com.midaria.model.QuestionEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class TeachQuesToAnsAdapter extends RecyclerView.Adapter<TeachQuesToAnsAdapter.MyViewHolder> {

    Context context;
    View.OnClickListener onClickListener;
    ArrayList<QuestionEntity> quesList;
    /**
     * web_detail is not looked up from the layout; onBindViewHolder creates and assigns it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_ques_num, txt_quesTion;
        public WebView web_detail;
        public LinearLayout wb_lyr;
        public RelativeLayout lyr_ques;

        public MyViewHolder(View view) {
            super(view);

            wb_lyr = view.findViewById(R.id.wb_lyr);
            txt_ques_num = view.findViewById(R.id.text_ques_num);
            txt_quesTion = view.findViewById(R.id.text_bold);
            lyr_ques = view.findViewById(R.id.lyr_ques);
        }
    }

    public TeachQuesToAnsAdapter(Context context, ArrayList<QuestionEntity> quesList, View.OnClickListener onClickListener) {
        this.context = context;
        this.quesList = quesList;
        this.onClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.question_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        setFont(holder);

        // The label is always the same text; the number comes from the entity on the next line.
        holder.txt_quesTion.setText(Html.fromHtml("Question "));
        holder.txt_ques_num.setText(Html.fromHtml(quesList.get(position).getQuesNum()));

        // A new WebView is made on each bind. The removeAllViews call below detaches the previous
        // one before the new view is added at the end of binding.
        holder.web_detail = new WebView(context);
        holder.web_detail.setBackgroundColor(Color.TRANSPARENT);

        holder.web_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        holder.web_detail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.web_detail.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        // Adds 80 percentage points to whatever zoom setTextSize just left, so the final zoom
        // depends on that call running first.
        holder.web_detail.getSettings().setTextZoom(holder.web_detail.getSettings().getTextZoom() + 80);

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        holder.web_detail.setOnLongClickListener(new View.OnLongClickListener()
        {
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
        holder.web_detail.setLongClickable(false);
        holder.wb_lyr.removeAllViews();
        holder.web_detail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The title goes into the HTML unescaped inside bold and pre tags. pre keeps its spaces
        // and line breaks, and any markup in the title renders as HTML.
        holder.web_detail.loadDataWithBaseURL(null, "<B><pre>" + quesList.get(position).getQuestTitle() + "</pre></B>",
                "text/html", "utf-8", null);
        holder.web_detail.setVisibility(View.VISIBLE);
        holder.web_detail.getSettings().setUseWideViewPort(true);
        holder.web_detail.getSettings().setLoadWithOverviewMode(true);
        // The touch listener reads the row position back from this tag.
        holder.web_detail.setTag(position);
        // A tap on the question opens the answer screen for it.
        holder.web_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift acts, so a lift that ends a scroll also opens the answer
                // screen. Returning false lets the WebView still handle the events itself.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    int pos = (int) view.getTag();
                    FrgTeachPostAnsText postAnser = new FrgTeachPostAnsText();
                    Bundle argsPost = new Bundle();
                    argsPost.putSerializable(AppConstants.keyQuesDetail, quesList.get(pos));
                    postAnser.setArguments(argsPost);
                    ((TeacherHome) context).updateScreen(postAnser, context.getResources().getString(R.string.ques_to_ans));

                }
                return false;
            }
        });
        holder.wb_lyr.addView(holder.web_detail);

        // The shared click listener has to read the tag to know which row it was given.
        holder.lyr_ques.setTag(position);
        holder.lyr_ques.setOnClickListener(this.onClickListener);

    }

    @Override
    public int getItemCount() {
        return quesList.size();
    }

    void setFont(MyViewHolder holder) {
        Utility utility = new Utility();
    }
}
