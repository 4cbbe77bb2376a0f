/*
 * Shows a teacher a preview of a custom question's answer and lets them submit it or cancel it.
 * The question id, question and answer arrive through the constructor and are kept in the
 * arguments bundle, so onCreate can restore them. On creation the answer is rendered in web_answer
 * as preformatted HTML. Submit posts the question id to the preview-submit endpoint and, on
 * success, opens TeacherHome and finishes the activity. Cancel, the relabelled go-back button,
 * posts to the preview-cancel endpoint and, on success, triggers the host's back navigation.
 * answerAPI and getData can instead load the answer from the server and render the question and
 * answer together.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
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
import com.midaria.model.AnswerEntity;
import com.midaria.parser.AnswerParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FrgPreviewAns extends Fragment implements View.OnClickListener {

    View view;
    Context mContext;
    TextView txt_ques, txt_answer;
    WebView web_answer, web_question;
    ArrayList<AnswerEntity> answerList;
    AnswerEntity entity = new AnswerEntity();
    /**
     * Passed as the loader's visibility flag to both submit and cancel.
     */
    boolean loadStatus = true;
    private boolean loading = true;
    Activity activity;
    LinearLayout wb_lyr;
    String question_id;
    String question;
    String answer;

    /**
     * The constructor below also keeps its values in the arguments, so an instance recreated
     * through this empty constructor reads them back in onCreate.
     */
    public FrgPreviewAns() {

    }

    /**
     * ans must not be null, because replace is called on it. Its newlines become the system line
     * separator before the value is stored in both the field and the arguments.
     */
    public FrgPreviewAns(String ques_id, String ques, String ans) {
        this.question_id = ques_id;
        this.question = ques;
        this.answer = ans.replace("\n", System.getProperty("line.separator"));
        Bundle args = new Bundle();
        args.putString("question_id", question_id);
        args.putString("question", question);
        args.putString("answer", answer);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the fields. Without arguments, answer stays null, and initWebviewAns
        // needs a non-null string.
        if (getArguments() != null) {
            question_id = getArguments().getString("question_id");
            question = getArguments().getString("question");
            answer = getArguments().getString("answer");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied. The
        // context fields are set here, before onActivityCreated runs initView.
        view = inflater.inflate(R.layout.frg_ques_answer_preview, null);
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
        ((Button) view.findViewById(R.id.btn_go_back)).setText("Cancel");
        view.findViewById(R.id.btn_go_back).setOnClickListener(this);
        view.findViewById(R.id.btn_Submit).setOnClickListener(this);
        setFonts();
        // The first render uses the answer passed in, not a server fetch.
        initWebviewAns(answer);
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.lbl_answer));
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_go_back));
    }


    /**
     * Posts the question id. AnswerParser's result replaces entity, and the combined HTML from
     * getData is then rendered through initWebviewAns, which wraps it again in pre and font tags.
     */
    void answerAPI() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("custom_question_id", question_id));
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.customAns)
                .setMethodType(appConstants.Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                System.out.println(response.toString());
                entity = new AnswerParser().parseJson(getActivity(), response.toString());
                initWebviewAns(getData());

            }
        }).executeTaskWithParameter();
    }

    /**
     * The question goes inside a pre block in a grey box. The answer content is inserted as-is, so
     * it is rendered as HTML. Both are logged.
     */
    String getData() {
        String html = "<style>*{padding:0; margin: 0px;}</style>" + "<div><div style='background: #EFF1F3; padding:20px; width:100%;'> <strong style='font-size:25px'>Question</strong> <br><pre>" +
                question
                + "</pre> </div>" + "<div style=padding:10px;'><p style='padding:10px;'><strong style='font-size:25px'>Answer</strong></br></p>" +
                entity.getAnswerContent()
                + "</div></div>";
        System.out.println("WebViewHtml =" + html);
        System.out.println("WebAns =" + entity.getAnswerContent());
        return html;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_back:
                cancel();
                break;
            case R.id.btn_Submit:
                submit();
                break;
        }
    }

    /**
     * On success it shows the server's "message" and immediately starts TeacherHome and finishes
     * the current activity. A failure shows "message" too, unlike cancel, which reads "msg".
     * Exceptions are only printed.
     */
    private void submit() {

        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.teacherPreviewSubmit).setMethodType(appConstants.Method_Post)
                .setHeaderStatus(true).setParameters(getpreviewsubmitperameter()).
                setProgressVisibility(loadStatus, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                try {
                    JSONObject rootObject = new JSONObject(response.toString());
                    if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                        new Utility().showCustomAlert_yes(mContext, rootObject.getString("message"));
                        Intent i = new Intent(getActivity(), TeacherHome.class);
                        startActivity(i);
                        activity.finish();
                    } else {
                        new Utility().showCustomAlert(mContext, rootObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).executeTaskWithParameter();

    }

    /**
     * Returns a single custom_question_id pair for the submit request.
     */
    List<NameValuePair> getpreviewsubmitperameter() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("custom_question_id", question_id));
        return nameValuePairs;
    }


    /**
     * On success it casts the host to TeacherHome and calls its onBackPressed, so this fragment
     * must be hosted by TeacherHome for cancel to work.
     */
    private void cancel() {

        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.teacherPreviewCancel).setMethodType(appConstants.Method_Post)
                .setHeaderStatus(true).setParameters(getpreviewcancelperameter()).
                setProgressVisibility(loadStatus, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                try {
                    JSONObject rootObject = new JSONObject(response.toString());
                    if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                        ((TeacherHome) getActivity()).onBackPressed();
                    } else {
                        new Utility().showCustomAlert(mContext, rootObject.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).executeTaskWithParameter();

    }

    List<NameValuePair> getpreviewcancelperameter() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("custom_question_id", question_id));

        return nameValuePairs;
    }


    /**
     * Builds a fresh WebView on each call. It clears wb_lyr first so only one question view
     * remains, then loads the question as HTML and re-renders the answer.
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
        // Raises the text zoom by 80 points; for example, a default of 100 becomes 180.
        web_question.getSettings().setTextZoom(web_question.getSettings().getTextZoom() + 80);
        // Consuming the long press and disabling long-click blocks the selection and context menu
        // on the question.
        web_question.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });

        web_question.setLongClickable(false);
        wb_lyr.removeAllViews();
        web_question.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        web_question.loadDataWithBaseURL(null, question, "text/html", "utf-8", null);
        web_question.setVisibility(View.VISIBLE);
        web_question.getSettings().setUseWideViewPort(true);
        web_question.getSettings().setLoadWithOverviewMode(true);
        wb_lyr.addView(web_question);

        initWebviewAns(answer);
    }

    /**
     * Reconfigures the existing web_answer on every call, so repeated calls reapply the same
     * settings rather than adding views.
     */
    void initWebviewAns(String ans) {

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
        web_answer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Example: "a\nb" becomes "<pre>a<br />b</pre>". Markup already in ans is passed through
        // and rendered as HTML.
        String escaped = "<pre>" + ans.replaceAll("\n", "<br />") + "</pre>";
        web_answer.loadDataWithBaseURL(null, "<font size='6'>" + escaped + "</font>", "text/html", "utf-8", null);
        System.out.println("WebViewHtmlAns =" + ans);
        web_answer.setVisibility(View.VISIBLE);
        web_answer.getSettings().setUseWideViewPort(true);
        web_answer.getSettings().setLoadWithOverviewMode(true);
    }
}
