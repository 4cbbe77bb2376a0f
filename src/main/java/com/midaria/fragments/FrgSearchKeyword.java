/*
 * Searches questions for the text the fragment was created with and lets a student open one. When
 * the view is built, questionList posts the text as "metadata" to the searchKeyword endpoint. It
 * then shows the returned data through QuestionAdapter, or shows the no-record layout when data is
 * empty. Tapping a question row first asks the quesStatus endpoint about that question, and the
 * limit and redeem flags in the reply decide whether FrgQuesAnswer opens through StudentHome at
 * once, after a confirm dialog, or not at all. The other button goes back by popping the fragment
 * back stack.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.QuestionAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.PointEntity;
import com.midaria.model.QuestionEntity;
import com.midaria.parser.QuestionParser;
import com.midaria.parser.ReedemParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.SimpleDividerItemDecoration;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgSearchKeyword extends Fragment implements View.OnClickListener {
    View view;
    RecyclerView recycle_question;
    QuestionAdapter quesAdapter;
    Context mContext;
    LinearLayoutManager mLayoutManager;
    Activity activity;
    /**
     * Rows currently shown; onClick looks up a tapped row here by its position.
     */
    ArrayList<QuestionEntity> quesList = new ArrayList<>();
    /**
     * Search text sent to the server; onCreate restores it from the arguments.
     */
    String question = "";

    /**
     * The system recreates fragments through this constructor, so after recreation the search text
     * can come only from the arguments.
     */
    public FrgSearchKeyword() {}

    /**
     * The search text is kept here and in the arguments, and sent as the "metadata" parameter when
     * the view is built.
     */
    public FrgSearchKeyword(String question) {
        this.question = question;
        Bundle args = new Bundle();
        args.putString("question", question);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive recreation but the field does not, so the text is read back from them
        // here.
        if (getArguments() != null) {
            question = getArguments().getString("question");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_search_keyword, null);
        mContext = getActivity();
        activity = getActivity();
        initView();
        return view;
    }

    private void initView() {

        Button btn_search_other = view.findViewById(R.id.btn_search_other);
        btn_search_other.setOnClickListener(this);

        recycle_question = view.findViewById(R.id.recycle_question);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_question.setLayoutManager(mLayoutManager);
        recycle_question.addItemDecoration(new SimpleDividerItemDecoration(
                getContext(), getResources().getColor(android.R.color.transparent), 5));
        recycle_question.setNestedScrollingEnabled(false);
        // The search runs once, each time the view is built.
        questionList();
        setFonts();
    }

    private void setFonts() {
        Utility utility = new Utility();
    }

    /**
     * Sends a single POST with no paging. The results replace quesList, and a new adapter is set.
     */
    void questionList() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("metadata", question));


        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(AppConstants.searchKeyword)
                .setMethodType(appConstants.Method_Post)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            JSONArray data = jsonObject.getJSONArray("data");
                            // An empty data array shows the no-record layout instead of an
                            // adapter. A missing or malformed data field throws a JSONException,
                            // which is only printed, and the list stays as it was.
                            if (data.length() > 0) {
                                // QuestionParser reads the whole response text, not just the data
                                // array checked above.
                                quesList = new QuestionParser().parseJson(getActivity(), response.toString());
                                quesAdapter = new QuestionAdapter(getActivity(), quesList, FrgSearchKeyword.this);
                                recycle_question.setAdapter(quesAdapter);
                            } else {
                                hideShownoRecord(true);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }).executeTaskWithParameter();
    }

    /**
     * In this fragment only the empty-result path calls this, always with true.
     */
    void hideShownoRecord(boolean status) {
        if (status) {
            LinearLayout norecord = view.findViewById(R.id.lyr_norecord);
            norecord.setVisibility(View.VISIBLE);
        } else {
            LinearLayout norecord = view.findViewById(R.id.lyr_norecord);
            norecord.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_other:
                // Goes back by popping the fragment back stack.
                getFragmentManager().popBackStack();
                break;
            case R.id.lyr_ques:
                // The row's tag holds its position in quesList; the question id and title captured
                // from that entry are what FrgQuesAnswer later receives.
                int pos = (int) v.getTag();
                final String ques_id = quesList.get(pos).getQuesId();
                final String ques = quesList.get(pos).getQuestTitle();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The question id, together with the generic question type, tells the quesStatus
                // endpoint which question to check.
                nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQestionId, ques_id));
                nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQuesType, AppConstants.genricQuesType));


                final AppConstants appConstants = new AppConstants();
                new AsyncController(activity)
                        .setUrl(AppConstants.quesStatus)
                        .setMethodType(appConstants.Method_Get)
                        .setHeaderStatus(true)
                        .setParameters(nameValuePairs)
                        .setProgressVisibility(true, appConstants.load_msg)
                        .setListener(new AsyncResponseListener() {
                            @Override
                            public void onAsyncResponseListener(Object response) {
                                try {

                                    // ReedemParser turns the reply into a PointEntity. A null
                                    // result, an exceeded limit or any exception leaves the screen
                                    // unchanged.
                                    PointEntity entity = new ReedemParser().parseJson(response.toString());
                                    if (entity != null) {
                                        if (!entity.isLimitExceed()) {
                                            // If the question is not redeemed yet, the answer
                                            // screen opens at once. Otherwise the user must first
                                            // confirm the redeem message.
                                            if (!entity.isReedemStatus()) {
                                                ((StudentHome) getActivity()).updateScreen(new FrgQuesAnswer(ques_id, ques), getResources().getString(R.string.ques_answer));
                                            } else {
                                                new ConfirmDialog(mContext, AppConstants.msgrReedem, true, new DialogResponseListener() {
                                                    @Override
                                                    public void onDialogResponse(boolean isResponseOk, Object response) {
                                                        // Declining the dialog leaves the search results in
                                                        // place.
                                                        if (isResponseOk) {
                                                            ((StudentHome) getActivity()).updateScreen(new FrgQuesAnswer(ques_id, ques), getResources().getString(R.string.ques_answer));
                                                        }
                                                    }
                                                }).show();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).executeTaskWithParameter();


                break;
        }
    }
}
