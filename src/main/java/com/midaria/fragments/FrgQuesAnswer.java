/*
 * Shows a student one question with its answer as HTML in a WebView. The question id, the question
 * text and, optionally, the answer come through a constructor, are stored in the arguments and are
 * restored in onCreate. When the activity is ready, initView either loads a supplied answer
 * straight into the answer WebView or, when there is none, sends a GET for it. The callback parses
 * the reply into entity, builds the page in getData, loads it, and then signals the student home
 * through a static listener. The back button hands control to the host activity, which must be a
 * StudentHome.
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
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.AnswerEntity;
import com.midaria.parser.AnswerParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
For Student: Question and Answer
*/
public class FrgQuesAnswer extends Fragment implements View.OnClickListener {
    View view;
    Context mContext;
    Activity activity;
    WebView web_question, web_answer;
    TextView txt_ques, txt_answer;
    LinearLayout wb_lyr;
    ArrayList<AnswerEntity> answerList;
    AnswerEntity entity = new AnswerEntity();
    /**
     * Only answer is set to null here; initView later tests it for null to decide whether to fetch
     * the answer.
     */
    String question_id, question,answer = null;

    public FrgQuesAnswer() {

    }

    /**
     * Used when the answer is not yet known; no answer key is stored, so onCreate reads null and
     * initView fetches the answer.
     */
    public FrgQuesAnswer(String ques_id, String ques) {
        this.question_id = ques_id;
        this.question = ques;
        Bundle args = new Bundle();
        args.putString("question_id", ques_id);
        args.putString("question", ques);
        setArguments(args);
    }

    /**
     * Used when the answer text is already available; it is stored under answer so that it
     * survives recreation, and initView loads it without a request.
     */
    public FrgQuesAnswer(String ques_id, String ques, String ans) {
        this.question_id = ques_id;
        this.question = ques;
        this.answer = ans;
        Bundle args = new Bundle();
        args.putString("question_id", ques_id);
        args.putString("question", ques);
        args.putString("answer", ans);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question_id = getArguments().getString("question_id");
            question = getArguments().getString("question");
            // Bundle.getString returns null for a missing key, so arguments from the two-argument
            // constructor leave answer null.
            answer = getArguments().getString("answer");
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
        // Runs after onCreateView, so view, mContext and activity are set before initView uses
        // them.
        initView();
    }

    private void initView() {
        wb_lyr = view.findViewById(R.id.wb_lyr);
        web_answer = view.findViewById(R.id.web_answer);

        view.findViewById(R.id.btn_go_back).setOnClickListener(this);
        setFonts();
        // A supplied answer is loaded as it is, without getData's question header; only the
        // fetched path shows the question as well.
        if(answer == null)
        answerAPI();
        else
            initWebviewAns(answer);
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, ((TextView) view.findViewById(R.id.lbl_answer)));
        utility.FontRobotoBold(mContext, ((Button) view.findViewById(R.id.btn_go_back)));
    }

    /**
     * Sends question_id by GET to AppConstants.answer, with headers on and a progress message
     * shown; the reply is parsed into a single AnswerEntity rather than a list.
     */
    void answerAPI() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("question_id", question_id));
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.answer)
                .setMethodType(appConstants.Method_Get)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        // entity is replaced before getData runs, because getData reads the answer
                        // content from it.
                        entity = new AnswerParser().parseJson(getActivity(), response.toString());
                        initWebviewAns(getData());
                        // Runs after the page is loaded and passes true to the home screen; the
                        // static listener on FrgStudentHome must already be set when the response
                        // arrives.
                        FrgStudentHome.updateHomeListner.onUpdateHome(true);

                    }
                })
                .executeTaskWithParameter();
    }

    //create HTML
    String getData() {
        // Joins the question header, the Answer heading and the raw answer content into one page;
        // the content is inserted untouched, with its src attributes left as they are.
        String html = "<style>*{padding:0; margin: 0px;}</style>" +
                "<div><div style='background: #EFF1F3; padding:20px; width:100%;'>" +
                " <strong style='font-size:25px'>Question</strong> <br> <pre>" +
                question + "</pre> </div>" +
                "<div style=padding:10px;'><p style='padding:10px;'>" +
                "<strong style='font-size:25px'>Answer</strong></br>" +
                "</p>" + entity.getAnswerContent() + "</div></div>";

        // Logs both the full page and the bare answer content, to compare what was fetched with
        // what is shown.
        System.out.println("WebViewHtml =" + html);
        System.out.println("WebAns =" + entity.getAnswerContent());
        return html;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be a StudentHome; going back is passed to its
        // onBackPressed.
        switch (v.getId()) {
            case R.id.btn_go_back:
                ((StudentHome) getActivity()).onBackPressed();
                break;

        }
    }


    /**
     * Builds a new WebView for the question alone, clears wb_lyr, adds the view at full width and
     * height, and loads the raw question as HTML.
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
        // Returning true consumes the long press, so text selection and other default long-press
        // handling do not start.
        web_question.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web_question.setLongClickable(false);
        wb_lyr.removeAllViews();
        web_question.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        web_question.loadDataWithBaseURL(null, question, "text/html", "utf-8", null);
        web_question.setVisibility(View.VISIBLE);
        web_question.getSettings().setUseWideViewPort(true);
        web_question.getSettings().setLoadWithOverviewMode(true);
        wb_lyr.addView(web_question);

    }
    //load webview
    void initWebviewAns(String ans) {
        // Sets up the answer WebView bound from the layout; it is reached either directly from
        // initView or from the response callback.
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
        // The height wraps the content here, so the view grows with the loaded page.
        web_answer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The pre wrapper keeps spaces and newlines as typed; no newline-to-break replacement is
        // done on this path.
        web_answer.loadDataWithBaseURL(null, "<pre>" + ans + "</pre>", "text/html", "utf-8", null);
        System.out.println("WebViewHtmlAns =" + ans);
        web_answer.setVisibility(View.VISIBLE);
        web_answer.getSettings().setUseWideViewPort(true);
        // A wide viewport with overview mode zooms the page out so that its full width fits the
        // view.
        web_answer.getSettings().setLoadWithOverviewMode(true);
    }
}
