/*
 * Binds HistoryEntity records to RecyclerView rows on the teacher side. Each row shows the subject
 * name and the date, plus the entry's text in bold preformatted form inside a WebView that is
 * built anew on every bind. Lifting a finger on that WebView opens FrgQuesAnsTeach for the row's
 * question id and text through TeacherHome. Clicks on the row's top bar go to the listener the
 * caller supplies. The list is kept by reference, so changes the caller makes need a notify call
 * before they show.
 */
package com.midaria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.fragments.FrgQuesAnsTeach;
import com.midaria.model.HistoryEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class HistoryTeachAdapter extends RecyclerView.Adapter<HistoryTeachAdapter.MyViewHolder> {

    View.OnClickListener onClickListener;
    ArrayList<HistoryEntity> historyList;
    Context context;

    /**
     * The context must be a TeacherHome, because the WebView touch handler casts it to switch
     * screens; if that cast fails the exception is only printed.
     */
    public HistoryTeachAdapter(Context context, ArrayList<HistoryEntity> historyEntities, View.OnClickListener onClickListener) {
        this.context = context;
        this.historyList = historyEntities;
        this.onClickListener = onClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public WebView ques_image,web_detail;
        public LinearLayout wb_lyr;
        public LinearLayout lyr_top;
        public TextView txt_date_time,txt_sub;

        public MyViewHolder(View view) {
            super(view);
            wb_lyr= view.findViewById(R.id.wb_lyr);
            lyr_top= view.findViewById(R.id.lyr_top);
            txt_date_time= view.findViewById(R.id.txt_date_time);
            txt_sub= view.findViewById(R.id.txt_sub);
            ques_image= view.findViewById(R.id.ques_image);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        setFont(holder);
        if (historyList.get(position).getText().equals("")){

        }
        // A new WebView is created each time, so the removeAllViews call below must run before it
        // is added; otherwise the WebViews from this holder's earlier binds would stack up inside
        // wb_lyr.
        holder.web_detail = new WebView(context);
        holder.web_detail.setBackgroundColor(Color.TRANSPARENT);
        holder.web_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // load online by default
        holder.web_detail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.web_detail.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        // Zoom is raised 80 points above the current value; from the usual default of 100 the text
        // renders at 180 percent.
        holder.web_detail.getSettings().setTextZoom(holder.web_detail.getSettings().getTextZoom() + 80);
        // Consuming the long click, together with setLongClickable(false), keeps the WebView's own
        // long-press behaviour, such as text selection, from starting.
        holder.web_detail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        holder.web_detail.setLongClickable(false);
        holder.wb_lyr.removeAllViews();
        holder.web_detail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // For the text "a  b" the loaded markup is <B><pre>a  b</pre></B>. The pre tag keeps
        // spaces and line breaks as typed, and any markup inside the text is interpreted rather
        // than shown.
        String preHtml="<pre>"+historyList.get(position).getText()+"</pre>";
        String quesHtml = ("<B>"+ preHtml+"</B>");

        holder.web_detail.loadDataWithBaseURL(null,quesHtml, "text/html", "utf-8", null);

        holder. web_detail.setVisibility(View.VISIBLE);
        holder.web_detail.getSettings().setUseWideViewPort(true);
        holder.web_detail.getSettings().setLoadWithOverviewMode(true);
        // The touch handler reads the row index back from this tag rather than from the captured
        // position.
        holder.web_detail.setTag(position);
        holder.web_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This will be invoked when web view is clicked
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The tag holds the Integer position set at bind time on this same WebView, so
                    // the cast unboxes it back to the row index.
                    int pos = (int)view.getTag();

                    // Any exception is caught and printed, so the tap then changes nothing;
                    // examples are an index no longer in the list or a context that is not
                    // TeacherHome.
                    try {
                        String ques_id = historyList.get(pos).getQuestion_id();
                        String ques = historyList.get(pos).getText();
                        historyList.get(pos).getType();

                        ((TeacherHome) context).updateScreen(new FrgQuesAnsTeach(ques_id,ques), context.getResources().getString(R.string.view_answer));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves every event, ACTION_UP included, to the WebView itself,
                // so its own scrolling keeps working.
                return false;
            }
        });


        holder.wb_lyr.addView(holder.web_detail);
        holder.txt_sub.setText(historyList.get(position).getSubjectname());
        holder.txt_date_time.setText(historyList.get(position).getDate());
        // The caller's listener receives lyr_top as its view and can read the adapter position
        // from its tag.
        holder.lyr_top.setTag(position);
        holder.lyr_top.setOnClickListener(onClickListener);


    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Only the date text gets the light font; the subject keeps whatever font the layout gives it.
     */
    void setFont(MyViewHolder holder)
    {
        Utility util = new Utility();
        util.FontOSansLight(context,holder.txt_date_time);

    }
}
