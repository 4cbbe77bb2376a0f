/*
 * Shows past questions as rows with a date, a subject and the question text drawn in a WebView. A
 * tap on the text fetches that question's answer, from the custom-answer endpoint for type 1 or
 * the answer endpoint for type 0. On a true status the code builds an HTML page of the escaped
 * question and the raw answer content and asks the hosting StudentHome to show it in a fragment.
 * Taps on the top area go to the listener passed in, which finds the row from the position tag.
 */
package com.midaria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.fragments.FrgCustomAns;
import com.midaria.fragments.FrgQuesAnswer;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.AnswerEntity;
import com.midaria.model.HistoryEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    Context context;
    ArrayList<HistoryEntity> historyList;
    /**
     * Set true by every WebView tap, before the type is checked; nothing in this class resets it.
     */
    public static boolean check = false;
    /**
     * Holds the page built by the latest successful answer response; each response overwrites it.
     */
    String htmlContent;
    View.OnClickListener onClickListener;

    public HistoryAdapter(Context ctx, ArrayList<HistoryEntity> historyList, View.OnClickListener onClickListener) {
        context = ctx;
        this.historyList = historyList;
        this.onClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        setFont(holder);

        if (historyList.get(position).getText().equals("")) {
        }
        // A new WebView is made on every bind; removeAllViews below drops the previous one so each
        // row holds just one.
        holder.web_detail = new WebView(context);
        holder.web_detail.setBackgroundColor(Color.TRANSPARENT);
        holder.web_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        holder.web_detail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.web_detail.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        // Adds 80 to whatever zoom the settings report after the text-size call, so the two stack:
        // a zoom of 120 would become 200.
        holder.web_detail.getSettings().setTextZoom(holder.web_detail.getSettings().getTextZoom() + 80);

        // Long presses are consumed and long clicks turned off, so pressing and holding the text
        // does nothing.
        holder.web_detail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        holder.web_detail.setLongClickable(false);
        holder.wb_lyr.removeAllViews();
        holder.web_detail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // htmlEncode escapes markup characters so the question shows literally, for example "a<b"
        // stays visible text, and pre keeps its spaces and line breaks.
        String quesHtml = "<B><pre>" + TextUtils.htmlEncode(historyList.get(position).getText()) + "</pre></B>";
        holder.web_detail.loadDataWithBaseURL(null, quesHtml, "text/html", "utf-8", null);
        holder.web_detail.setVisibility(View.VISIBLE);
        holder.web_detail.getSettings().setUseWideViewPort(true);
        holder.web_detail.getSettings().setLoadWithOverviewMode(true);
        // The position tag lets the touch listener read the row index from the view itself.
        holder.web_detail.setTag(position);
        holder.web_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the end of a gesture triggers a request. Returning false leaves the event
                // to the WebView, so a drag that ends on the text also triggers one.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("HistoryAdapter", "onTouch:  customApi");
                    int pos = (int) v.getTag();
                    // Any exception here, such as a failed cast of the tag or an out-of-range
                    // index, is caught and dropped without a message.
                    try {
                        HistoryAdapter.check = true;
                        String ques_id = historyList.get(pos).getQuestion_id();
                        String ques = historyList.get(pos).getText();
                        int type = historyList.get(pos).getType();
                        // Types other than 0 and 1 send no request.
                        if (type == 1) {
                            customanswerAPI(ques_id, ques);
                        } else if (type == 0) {
                            answerApi(ques_id, ques);
                        }
                    } catch (Exception e) {
                    }
                }
                return false;
            }
        });
        // Must follow removeAllViews so the layout holds only this bind's WebView.
        holder.wb_lyr.addView(holder.web_detail);

        holder.txt_date_time.setText(historyList.get(position).getDate());
        holder.txt_sub.setText(historyList.get(position).getSubjectname());
        holder.lyr_top.setTag(position);
        // The shared listener gets the view whose tag is the row position.
        holder.lyr_top.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public WebView ques_image;
        public TextView txt_date_time, txt_sub;
        /**
         * Not looked up in the layout; onBindViewHolder assigns a new WebView to it on each bind.
         */
        public WebView web_detail;
        public LinearLayout lyr_top, wb_lyr;

        public MyViewHolder(View view) {
            super(view);
            wb_lyr = view.findViewById(R.id.wb_lyr);
            lyr_top = view.findViewById(R.id.lyr_top);
            txt_date_time = view.findViewById(R.id.txt_date_time);
            txt_sub = view.findViewById(R.id.txt_sub);
            ques_image = view.findViewById(R.id.ques_image);
        }
    }

    /**
     * Only the date text gets the light font.
     */
    void setFont(MyViewHolder holder) {
        Utility utility = new Utility();
        utility.FontOSansLight(context, holder.txt_date_time);
    }

    /**
     * POSTs custom_question_id with the header and progress dialog enabled. The listener receives
     * the raw response and compares its status, ignoring case, with the true status value.
     */
    void customanswerAPI(final String Questionid, final String Ques) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("custom_question_id", Questionid));
        AppConstants constans = new AppConstants();
        new AsyncController(context).setUrl(AppConstants.scustomAns)
                .setMethodType(constans.Method_Post).setParameters(nameValuePairs)
                .setHeaderStatus(true).setProgressVisibility(true, constans.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        try {

                            String status = new Utility().GetStatus(context, response.toString());
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                AnswerEntity answerEntity = new AnswerEntity();
                                // Only the first element of data is read. When data is empty, the
                                // page is still built with whatever answer content a new
                                // AnswerEntity holds.
                                JSONArray dataArray = new JSONObject(response.toString()).getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    JSONObject answerobjet = dataArray.getJSONObject(0);
                                    answerEntity.setAnswerContent(answerobjet.getString("answer_content"));
                                    answerEntity.setAnswer_id(answerobjet.getString("answer_id"));
                                }
                                // The question is HTML-escaped but the answer content goes in
                                // as-is, so its markup renders. The next call needs context to be
                                // a StudentHome, or the cast throws and the catch only prints the
                                // trace. FrgCustomAns takes the page second and the question
                                // third, the reverse of FrgQuesAnswer.
                                htmlContent = "<style>*{padding:0; margin: 0px;}</style><div><div style='background: #EFF1F3; padding:20px; width:100%;'> <strong style='font-size:25px'>Question</strong> <br><pre>" + TextUtils.htmlEncode(Ques) + "</pre> </div>" +
                                        "<div style=padding:10px;'>" + "<p style='padding:10px;'><strong style='font-size:25px'>Answer</strong></br></p>" + answerEntity.getAnswerContent() + "</div></div>";
                                ((StudentHome) context).updateScreen(new FrgCustomAns(Questionid, " <pre>"+htmlContent+"</pre>", Ques), context.getResources().getString(R.string.ques_answer));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }

    /**
     * Same flow as customanswerAPI but a GET of question_id to the answer endpoint, and the screen
     * changes only when data has at least one element.
     */
    void answerApi(final String questionid, final String Ques) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("question_id", questionid));
        AppConstants constans = new AppConstants();
        new AsyncController(context).setUrl(AppConstants.answer)
                .setMethodType(constans.Method_Get).setParameters(nameValuePairs)
                .setHeaderStatus(true).setProgressVisibility(true, constans.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {

                            String status = new Utility().GetStatus(context, response.toString());
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                AnswerEntity answerEntity = new AnswerEntity();
                                JSONArray dataArray = new JSONObject(response.toString()).getJSONArray("data");
                                if (dataArray.length() > 0) {
                                    JSONObject answerobjet = dataArray.getJSONObject(0);
                                    answerEntity.setAnswerContent(answerobjet.getString("answer_content"));
                                    answerEntity.setAnswer_id(answerobjet.getString("answer_id"));
                                    htmlContent = "<style>*{padding:0; margin: 0px;}</style><div><div style='background: #EFF1F3; padding:20px; width:100%;'> <strong style='font-size:25px'>Question</strong> <br> <pre>" + TextUtils.htmlEncode(Ques) + "</pre> </div>" +
                                            "<div style=padding:10px;'>" + "<p style='padding:10px;'><strong style='font-size:25px'>Answer</strong></br></p>" + answerEntity.getAnswerContent() + "</div></div>";
                                    ((StudentHome) context).updateScreen(new FrgQuesAnswer(questionid, Ques, " <pre>" + htmlContent + "</pre>"),
                                            context.getResources().getString(R.string.ques_answer));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();
    }
}
