/*
 * Binds QuestionEntity records to RecyclerView rows for a student. Each row shows a "Question"
 * label, the question number, and the question's HTML title in a WebView created at bind time.
 * Lifting a finger on the WebView sends a GET request for the question's status. From the JSON
 * reply it opens FrgQuesAnswer through StudentHome, asks for confirmation first, or offers the
 * subscription list. Taps on the row itself go to the caller's listener. The context must be an
 * Activity for the request and a StudentHome for any screen change.
 */
package com.midaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.dialog.Subscription_update_dailoge;
import com.midaria.fragments.FrgQuesAnswer;
import com.midaria.fragments.FrgSubscriptionList;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.PointEntity;
import com.midaria.model.QuestionEntity;
import com.midaria.parser.ReedemParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {

    View.OnClickListener onClickListener;
    ArrayList<QuestionEntity> quesList;
    Context context;

    /**
     * The context is cast to Activity when a request is built and to StudentHome when a screen
     * opens, so both casts must hold for taps on a question to work.
     */
    public QuestionAdapter(Context context, ArrayList<QuestionEntity> quesEn, View.OnClickListener onClickListener) {
        this.context = context;
        this.quesList = quesEn;
        this.onClickListener = onClickListener;
    }

    /**
     * web_detail is not found in the layout; every bind sets it to a new WebView that is placed
     * inside wb_lyr.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public WebView web_detail;
        public LinearLayout wb_lyr;
        public RelativeLayout lyr_ques;
        public TextView txt_ques_num,txt_quesTion;


        public MyViewHolder(View view) {
            super(view);
            wb_lyr= view.findViewById(R.id.wb_lyr);
            txt_ques_num= view.findViewById(R.id.text_ques_num);
            txt_quesTion= view.findViewById(R.id.text_bold);
            lyr_ques= view.findViewById(R.id.lyr_ques);
        }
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

        holder.txt_quesTion.setText(Html.fromHtml("Question "));
        // The number goes through Html.fromHtml, so tags or entities in the value from getQuesNum
        // become styled text rather than showing literally.
        holder.txt_ques_num.setText(Html.fromHtml(quesList.get(position).getQuesNum()));

             // A new WebView is made per bind, so removeAllViews below must run before it is
             // added; otherwise WebViews from this holder's earlier binds would pile up in wb_lyr.
             holder.web_detail = new WebView(context);
        holder.web_detail.setBackgroundColor(Color.TRANSPARENT);
        holder.web_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // load online by default
        holder.web_detail.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        holder.web_detail.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        // Zoom is raised 80 points above the current value; from the usual default of 100 that
        // gives 180 percent.
        holder.web_detail.getSettings().setTextZoom(holder.web_detail.getSettings().getTextZoom() + 80);

        // Consuming long clicks, together with setLongClickable(false), keeps the WebView's own
        // long-press handling, such as text selection, from starting.
        holder.web_detail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        holder.web_detail.setLongClickable(false);
        holder.wb_lyr.removeAllViews();
        holder.web_detail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The title is loaded as the whole HTML document. HistoryTeachAdapter, by contrast, wraps
        // its text in markup first.
        holder.web_detail.loadDataWithBaseURL(null,quesList.get(position).getQuestTitle(), "text/html", "utf-8", null);
        holder.web_detail.setVisibility(View.VISIBLE);
        holder.web_detail.getSettings().setUseWideViewPort(true);
        holder.web_detail.getSettings().setLoadWithOverviewMode(true);
        // The touch handler reads the row index back from this tag.
        holder.web_detail.setTag(position);
        holder.web_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This will be invoked when web view is clicked
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    int pos = -1;
                    // The tag holds the Integer position set at bind time on this same WebView.
                    pos = (int)view.getTag();

                        // The id and title read here are handed to FrgQuesAnswer later, if the
                        // reply lets the answer screen open.
                        String ques_id = quesList.get(pos).getQuesId();
                        String ques = quesList.get(pos).getQuestTitle();
                        // The request goes to the status endpoint with two parameters: the
                        // question id and the fixed generic question type.
                        String surl = AppConstants.quesStatus;
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQestionId, quesList.get(position).getQuesId()));
                        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQuesType, AppConstants.genricQuesType));

                        // Method_Get and load_msg are read through this new AppConstants instance.
                        AppConstants appConstants = new AppConstants();

                        // A fresh request is built on every ACTION_UP, with the GET method, the
                        // header flag on, progress visibility on with load_msg, and the listener
                        // below that receives the reply.
                        AsyncController control = new AsyncController((Activity) context);
                        control.setUrl(surl)
                                .setMethodType(appConstants.Method_Get)
                                .setHeaderStatus(true)
                                .setParameters(nameValuePairs)
                                .setProgressVisibility(true, appConstants.load_msg)
                                .setListener(new AsyncResponseListener() {
                                    @Override
                                    public void onAsyncResponseListener(Object response) {
                                        // Any failure while reading the reply is caught and
                                        // printed, leaving the screen unchanged. Examples are text
                                        // that is not JSON, a missing result_data, or a context
                                        // that is not StudentHome.
                                        try {
                                            JSONObject rootObject = new JSONObject(response.toString());
                                            // result_data is read as an int. The value 1 leads to
                                            // the redeem checks below; any other value shows the
                                            // reply's msg in the subscription dialog.
                                            int status = rootObject.getInt("result_data");
                                            if (status == 1) {
                                                // ReedemParser parses the same reply text again,
                                                // this time into a PointEntity.
                                                PointEntity pointEn = new ReedemParser().parseJson(response.toString());

                                                // Nothing happens when the parser returns null or
                                                // when isLimitExceed is true; only the remaining
                                                // case reaches the redeem check.
                                                if (pointEn != null) {
                                                    if(!pointEn.isLimitExceed())
                                                    {
                                                        // With redeem status false the answer screen opens
                                                        // at once; with true, the user must first accept a
                                                        // ConfirmDialog showing msgrReedem. For example, if
                                                        // the limit is not exceeded and redeem is false,
                                                        // FrgQuesAnswer opens directly.
                                                        if (!pointEn.isReedemStatus()) {
                                                            ((StudentHome) context).updateScreen(new FrgQuesAnswer(ques_id,ques), context.getResources().getString(R.string.ques_answer));
                                                        } else {
                                                            new ConfirmDialog(context, AppConstants.msgrReedem, true, new DialogResponseListener() {
                                                                @Override
                                                                public void onDialogResponse(boolean isResponseOk, Object response) {
                                                                    // Declining the confirmation leaves the current
                                                                    // screen in place.
                                                                    if (isResponseOk) {
                                                                        ((StudentHome) context).updateScreen(new FrgQuesAnswer(ques_id,ques), context.getResources().getString(R.string.ques_answer));
                                                                    }
                                                                }
                                                            }).show();
                                                        }
                                                    }
                                                }


                                            } else {

                                                // The server's msg text is shown. Accepting opens
                                                // the subscription list screen; declining does
                                                // nothing.
                                                new Subscription_update_dailoge(context, rootObject.getString("msg"), true, new DialogResponseListener() {
                                                    @Override
                                                    public void onDialogResponse(boolean isResponseOk, Object response) {
                                                        if (isResponseOk) {
                                                            ((StudentHome) context).updateScreen(new FrgSubscriptionList(), context.getResources().getString(R.string.subscription_list));
                                                        }
                                                    }
                                                }).show();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }).executeTaskWithParameter();
                }
                // Returning false leaves every touch event, ACTION_UP included, to the WebView
                // itself, so its scrolling keeps working.
                return false;
            }
        });

        // Because removeAllViews ran earlier in this bind, wb_lyr now holds just this one WebView.
        holder.wb_lyr.addView(holder.web_detail);
        // The caller's listener receives lyr_ques and can read the adapter position from its tag.
        holder.lyr_ques.setTag(position);
        holder.lyr_ques.setOnClickListener(onClickListener);

    }

    @Override
    public int getItemCount() {
        return quesList.size();
    }

    void setFont(MyViewHolder holder)
    {
        Utility util = new Utility();
    }
}
