/*
 * Shows a teacher one question together with the answers fetched for it, rendered as HTML in a
 * WebView. The question id and text arrive through the constructor, are kept in the fragment
 * arguments and are restored in onCreate. Once the activity exists, initView binds the views and
 * sends a POST request. Its callback parses the response into answerList, getData joins the
 * question header and every answer's contents into one page, and initWebviewAns sets up the answer
 * WebView and loads that page. The back button hands control to the host activity, which must be a
 * TeacherHome.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.TeachAnsEntity;
import com.midaria.parser.TeachAnsParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * Question and Answer for teacher
 */

public class FrgQuesAnsTeach extends Fragment implements View.OnClickListener {
    View view;
    Context mContext;
    Activity activity;
    WebView web_question, web_answer;
    TextView txt_ques, txt_answer;
    LinearLayout wb_lyr;
    /**
     * Starts empty so getData can read its size safely; each response assigns a whole new list
     * instead of appending to this one.
     */
    ArrayList<TeachAnsEntity> answerList = new ArrayList<>();
    TeachAnsEntity entity = new TeachAnsEntity();
    String question_id, question;

    /**
     * Lets the system recreate the fragment; the fields are then filled from the saved arguments
     * in onCreate.
     */
    public FrgQuesAnsTeach() {

    }

    /**
     * Stores the id sent as "custom_question_id" and the question shown in the header, also in the
     * arguments, which onCreate reads back when the system recreates the fragment.
     */
    public FrgQuesAnsTeach(String ques_id, String ques) {
        this.question_id = ques_id;
        this.question = ques;
        Bundle args = new Bundle();
        args.putString("question_id", question_id);
        args.putString("question", question);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the no-argument constructor was used directly, and then
        // question_id and question stay null.
        if (getArguments() != null) {
            question_id = getArguments().getString("question_id");
            question = getArguments().getString("question");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params of the XML root are not resolved against
        // the container.
        view = inflater.inflate(R.layout.frg_ques_answer, null);
        mContext = getActivity();
        activity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so view, mContext and activity are already set when initView
        // and answerAPI use them.
        initView();
    }

    private void initView() {
        wb_lyr = view.findViewById(R.id.wb_lyr);
        web_answer = view.findViewById(R.id.web_answer);

        view.findViewById(R.id.btn_go_back).setOnClickListener(this);
        setFonts();
        // The answer WebView stays unconfigured and empty until the callback of this request calls
        // initWebviewAns.
        answerAPI();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, ((TextView) view.findViewById(R.id.lbl_answer)));
        utility.FontRobotoBold(mContext, ((Button) view.findViewById(R.id.btn_go_back)));
    }

    /**
     * Sends the question id as custom_question_id by POST to AppConstants.teachCustomAns, with
     * headers on and a progress message shown; the listener gets the raw response, whose string
     * form is both logged and parsed.
     */
    void answerAPI() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("custom_question_id", question_id));
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.teachCustomAns)
                .setMethodType(appConstants.Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        // answerList is replaced as a whole, so getData below only ever sees the
                        // answers from this response.
                        answerList = new TeachAnsParser().parseJson(getActivity(), response.toString());
                        initWebviewAns(getData());
                    }
                })
                .executeTaskWithParameter();
    }

    //create HTML
    String getData() {
        // Builds one page: a grey header with the question inside pre so its line breaks survive,
        // then an Answer heading, then each answer's contents followed by a break, and finally the
        // two outer divs are closed.
        String html = "<style>*{padding:0; margin: 0px;}</style>" +
                "<div><div style='background: #EFF1F3; padding:20px; width:100%;'>" +
                " <strong style='font-size:25px'>Question</strong> <br><pre>" +
                question + "</pre> </div>" +
                "<div style=padding:10px;'><p style='padding:10px;'>" +
                "<strong style='font-size:25px'>Answer</strong></br>" +
                "</p>";

        // With an empty list the page still shows the question and the Answer heading, with
        // nothing under it.
        if (answerList.size() > 0) {
            for (int i = 0; i < answerList.size(); i++) {
                // Every literal occurrence of src in the contents gets an inline full-width style
                // in front of it, so images scale to the view width; for example <img src='a.png'>
                // becomes <img style='width: 100%;' src='a.png'>.
                html = html + answerList.get(i).getContents().replace("src", "style='width: 100%;' src") + "</br>";
            }
        }
        html = html + "</div></div>";
        html.replaceAll("src", "style='width: 100%;' src");
        return html;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be a TeacherHome; going back is passed to its
        // onBackPressed.
        switch (v.getId()) {
            case R.id.btn_go_back:
                ((TeacherHome) getActivity()).onBackPressed();
                break;

        }
    }


    /**
     * Builds a new WebView for the question alone, replaces whatever wb_lyr holds with it, and
     * loads the raw question text as HTML.
     */
    void initWebview() {

        web_question = new WebView(mContext);
        web_question.setBackgroundColor(Color.TRANSPARENT);
        web_question.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_question.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_question.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        web_question.getSettings().setBuiltInZoomControls(true);
        web_question.getSettings().setDisplayZoomControls(true);
        web_question.getSettings().setSupportZoom(true);
        // Adds 80 percentage points to the current text zoom; starting from the default 100 this
        // gives 180.
        web_question.getSettings().setTextZoom(web_question.getSettings().getTextZoom() + 80);
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, does not start.
        web_question.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web_question.setLongClickable(false);
        // Clearing first keeps wb_lyr down to the single question view, even when this runs more
        // than once.
        wb_lyr.removeAllViews();
        web_question.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        web_question.loadDataWithBaseURL(null, question, "text/html", "utf-8", null);
        web_question.setVisibility(View.VISIBLE);
        web_question.getSettings().setUseWideViewPort(true);
        web_question.getSettings().setLoadWithOverviewMode(true);
        wb_lyr.addView(web_question);

    }
    //load webview
    void initWebviewAns(String ans) {
        // Sets up the WebView bound from the layout and loads ans into it; it is called only from
        // the response callback.
        web_answer.setBackgroundColor(Color.TRANSPARENT);
        web_answer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_answer.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_answer.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        web_answer.getSettings().setTextZoom(web_answer.getSettings().getTextZoom() + 80);
        web_answer.getSettings().setBuiltInZoomControls(true);
        web_answer.getSettings().setDisplayZoomControls(true);
        web_answer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web_answer.setLongClickable(false);
        web_answer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // replaceAll takes a regex, and only a space followed by a newline becomes a break tag;
        // for example "a \nb" turns into "a<br />b", while a bare newline is left for pre to show.
        String withBreaks = ans.replaceAll(" \n", "<br />");
        // The pre wrapper encloses the whole page from getData, including its style block, and
        // keeps any remaining spaces and newlines as typed.
        web_answer.loadDataWithBaseURL(null, "<pre>" + withBreaks + "</pre>", "text/html", "utf-8", null);
        System.out.println("WebViewHtmlAns =" + ans);
        web_answer.setVisibility(View.VISIBLE);
        // A wide viewport with overview mode zooms the page out so that its full width fits the
        // view.
        web_answer.getSettings().setUseWideViewPort(true);
        web_answer.getSettings().setLoadWithOverviewMode(true);

    }
}
