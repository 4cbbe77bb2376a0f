/*
 * Shows a question and its answer as HTML in a WebView on a StudentHome screen. If an answer
 * string comes in through the constructor or the arguments, it is rendered directly. Otherwise the
 * answer is fetched by question id and placed, together with the question text, into a small HTML
 * page. The Back button calls the host's onBackPressed.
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

public class FrgCustomAns extends Fragment implements View.OnClickListener {
    View view;
    Context mContext;
    Activity activity;
    /**
     * These fields are set by the three-argument constructor and set again from the arguments in
     * onCreate.
     */
    String question_id, Answer, question;

    WebView web_answer;
    TextView txt_ques, txt_answer;
    LinearLayout wb_lyr;
    /**
     * Needed when the system re-creates the fragment; any saved arguments then supply the values
     * in onCreate.
     */
    public FrgCustomAns() {
    }

    /**
     * Starts as an empty entity and is replaced by the parsed reply before getData reads it.
     */
    AnswerEntity entity = new AnswerEntity();
    ArrayList<AnswerEntity> answerList;

    /**
     * These values are kept in fields and in the arguments. A fragment re-created by the system
     * goes through the empty constructor, and onCreate reads question_id, Answer and question back.
     */
    public FrgCustomAns(String ques_id, String ans, String ques) {
        super();
        this.question_id = ques_id;
        this.question = ques;
        this.Answer = ans;
        Bundle args = new Bundle();
        args.putString("question_id", ques_id);
        args.putString("Answer", ans);
        args.putString("question", ques);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their current values, which are null after the empty
        // constructor, so initView takes the fetch path.
        if (getArguments() != null) {
            question_id = getArguments().getString("question_id");
            Answer = getArguments().getString("Answer");
            question = getArguments().getString("question");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_ques_answer, null);
        // The context and activity are captured here, which is before onActivityCreated calls
        // initView.
        mContext = getActivity();
        activity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        wb_lyr = view.findViewById(R.id.wb_lyr);
        web_answer = view.findViewById(R.id.web_answer);
        view.findViewById(R.id.btn_go_back).setOnClickListener(this);
        setFonts();
        // A null Answer is what selects the fetch path; an empty string is rendered as it is.
        if (Answer == null) {
            answerAPI();
        } else {
            initWebviewAns(Answer);
        }
    }
    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, ((TextView) view.findViewById(R.id.lbl_answer)));
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_go_back));
    }
    void answerAPI() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The answer is requested with the question id under the key "custom_question_id", by POST
        // with the header flag on.
        nameValuePairs.add(new BasicNameValuePair("custom_question_id", question_id));
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.customAns)
                .setMethodType(appConstants.Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object object) {
                        System.out.println(object.toString());
                        // The parsed entity replaces the field, and getData then wraps its answer
                        // content together with the stored question text.
                        entity = new AnswerParser()
                                .parseJson(getActivity(), object.toString());
                        initWebviewAns(getData());
                    }
                }).executeTaskWithParameter();
    }
    /**
     * Both the question and the answer content are inserted as raw HTML without escaping, so any
     * markup in them is rendered. The question sits in a padded block with background #EFF1F3
     * under a "Question" heading, and the answer follows under an "Answer" heading.
     */
    String getData() {
        String WebViewHtml = "" +
                "<style>*{padding:0; margin: 0px;}</style>" +
                "<div><div style='background: #EFF1F3; padding:20px; width:100%;'>" +
                " <strong style='font-size:25px'>Question</strong> <br>" +
                question + " </div>" +
                "<div style=padding:10px;'><p style='padding:10px;'><strong style='font-size:25px'>Answer</strong></br></p>" +
                ""
                + entity.getAnswerContent() + "</div></div>";
        // Both lines only log the built page and the raw answer to standard output.
        System.out.println("WebViewHtml =" + WebViewHtml);
        System.out.println("WebAns =" + entity.getAnswerContent());
        return WebViewHtml;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                ((StudentHome) getActivity()).onBackPressed();
                break;
        }
    }
    /**
     * The WebView is set up on every call with no cache, high render priority, built-in zoom
     * controls shown, and long press disabled.
     */
    void initWebviewAns(String ans) {
        web_answer.setBackgroundColor(Color.TRANSPARENT);
        web_answer.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_answer.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_answer.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        // setTextSize(LARGER) sets the text zoom to 150 percent, so this line raises it to 230
        // percent.
        web_answer.getSettings().setTextZoom(web_answer.getSettings().getTextZoom() + 80);
        web_answer.getSettings().setBuiltInZoomControls(true);
        web_answer.getSettings().setDisplayZoomControls(true);

        // Returning true consumes the long press so no selection or context menu starts;
        // setLongClickable(false) below turns long clicks off as well.
        web_answer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        web_answer.setLongClickable(false);
        web_answer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // HTML collapses plain newlines, so each one becomes a break; for example "a\nb" shows on
        // two lines. This applies on both the direct and the fetched path.
        String answerHtml = ans.replaceAll("\n", "<br />");
        // With a null base URL the page has no origin, so relative links and images in the answer
        // cannot resolve against one.
        web_answer.loadDataWithBaseURL(null, answerHtml, "text/html", "utf-8", null);
        System.out.println("WebViewHtmlAns =" + ans);
        web_answer.setVisibility(View.VISIBLE);

        // Wide viewport and overview mode are set after the load call and control how the page is
        // scaled to the view width.
        web_answer.getSettings().setUseWideViewPort(true);
        web_answer.getSettings().setLoadWithOverviewMode(true);

    }





}
