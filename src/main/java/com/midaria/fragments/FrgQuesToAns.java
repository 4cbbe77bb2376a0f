/*
 * Lists the questions a teacher can answer, filtered by a subject spinner, loaded page by page
 * from the teachQuesList endpoint as the user scrolls, and reloaded by swipe-to-refresh.
 * questionList builds each request from the spinner's current subject and the static page counter.
 * Its response handler rebuilds the subject spinner on the first load or after a refresh, then
 * either replaces or extends quesList. The scroll listener, onItemSelected and onRefresh each set
 * page and then call questionList, and the loading flag stops the scroll listener from asking for
 * another page until the current one arrives. Tapping a question row opens FrgTeachPostAnsText
 * through TeacherHome with the chosen question.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.adapter.CustomSpinner;
import com.midaria.adapter.TeachQuesToAnsAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.DetailEntity;
import com.midaria.model.QuestionEntity;
import com.midaria.model.TeacherSubjectEntity;
import com.midaria.parser.QuestionParser;
import com.midaria.parser.QuestionParserNew;
import com.midaria.utils.AppConstants;
import com.midaria.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgQuesToAns extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    View view;
    RecyclerView recycle_question;
    TeachQuesToAnsAdapter quesAdapter;
    Context mContext;
    LinearLayoutManager mLayoutManager;
    Activity activity;
    DbHelper db;
    Spinner subjectSpinner;
    TeacherSubjectEntity entity;
    CustomSpinner customSpinner;
    /**
     * totolCount holds the selected subject's question count, taken from its count field; the
     * scroll listener stops requesting pages once quesList reaches it. The other three are re-read
     * from the layout manager on each downward scroll.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems, totolCount;
    /**
     * False while a scroll-triggered page is in flight; every response sets it back to true, so
     * the scroll listener cannot start a second page request before the first has answered.
     */
    private boolean loading = true;
    /**
     * Static, so one page counter is shared by every instance of this fragment; initView resets it
     * to 1.
     */
    public static int page = 1, paginate;
    ArrayList<TeacherSubjectEntity> subjectEntities;
    /**
     * Subject id sent with requests once subjects are known; onRefresh depends on it to reload the
     * same subject.
     */
    String id, lastSelectedSubjectId;
    /**
     * loadStatus decides whether AsyncController shows its progress dialog. Refresh makes the next
     * request resend id and the next response rebuild the spinner.
     */
    boolean loadStatus = true, Refresh = false;
    /**
     * Spinner position of the selected subject, passed to setspinner so a rebuilt spinner keeps
     * the same subject selected.
     */
    int pos = 0;
    ArrayList<QuestionEntity> quesList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_ques_to_ans, null);
        mContext = getActivity();
        activity = getActivity();
        db = new DbHelper(activity);
        initView();
        return view;
    }

    /**
     * The first fetch starts before any subjects are known, so it is sent with subject_id "0" and
     * its response fills the spinner.
     */
    private void initView() {
        page = 1;
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        recycle_question = view.findViewById(R.id.recycle_question);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_question.setLayoutManager(mLayoutManager);
        recycle_question.addItemDecoration(new SimpleDividerItemDecoration(
                getContext(), getResources().getColor(android.R.color.transparent), 5));
        recycle_question.setNestedScrollingEnabled(false);

        subjectSpinner = view.findViewById(R.id.sp_curriculam);
        subjectEntities = new ArrayList<>();
        loadStatus = true;

        questionList();

        recycle_question.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires when the last visible row reaches the end of the list. For
                        // example, 4 rows visible starting at position 6 in a 10-item list gives 4
                        // + 6 = 10 >= 10, so the next page is requested if quesList is still
                        // shorter than totolCount.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (quesList.size() < totolCount) {
                                // Cleared before the request so later scroll events ignore the end
                                // of the list until the response re-arms it.
                                loading = false;
                                page = page + 1;
                                questionList();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the spinner from subjectEntities, selects spinnerpos and registers this fragment
     * for later subject changes.
     */
    private void setspinner(int spinnerpos) {
        customSpinner = new CustomSpinner(mContext, subjectEntities, spinnerpos);
        subjectSpinner.setAdapter(customSpinner);
        subjectSpinner.setSelection(spinnerpos);
        subjectSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Sends one page request and handles its reply on the callback; which subject is sent depends
     * on whether subjects are loaded and on the Refresh flag.
     */
    void questionList() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // With subjects loaded, the request follows the spinner: the selected entry supplies the
        // subject id and the total used for paging. A count of "25", for example, lets the scroll
        // listener keep loading until 25 questions are shown.
        if (subjectEntities.size() != 0) {
            pos = subjectSpinner.getSelectedItemPosition();
            id = subjectEntities.get(pos).getSubjectid();
            totolCount = Integer.parseInt(subjectEntities.get(pos).getCount());

            DetailEntity teacherDetail = db.get_teach_detail();

            paginate = Integer.parseInt(teacherDetail.getPoint()) * 2;
            nameValuePairs.add(new BasicNameValuePair("subject_id", id));
        } else {
            // Without subjects: after a refresh the last id is resent so the same subject reloads;
            // on the first load "0" is sent.
            if (Refresh)
                nameValuePairs.add(new BasicNameValuePair("subject_id", id));
            else
                nameValuePairs.add(new BasicNameValuePair("subject_id", "0"));
        }
        // Page size comes from AppConstants.pageCount. The page number is 1-based and set by
        // initView, the scroll listener, onItemSelected or onRefresh.
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaginate, AppConstants.pageCount));
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaged, Integer.toString(page)));

        final AppConstants appConstants = new AppConstants();
        final int requestPage = page;
        new AsyncController(activity)
                .setUrl(AppConstants.teachQuesList)
                .setMethodType(appConstants.Method_Get)
                .setParameters(nameValuePairs)
                .setHeaderStatus(true)
                .setProgressVisibility(loadStatus, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        // A page asked for before a refresh or a new subject restarted the list
                        // belongs to the old list: drop it.
                        if (requestPage != page) return;
                        // Subjects are parsed from subject_info only on the first response and
                        // after a refresh. A JSONException skips setspinner, but the question list
                        // below is still handled.
                        if (subjectEntities.size() == 0 || Refresh) {
                            Refresh = false;
                            subjectEntities = new ArrayList<>();
                            try {

                                /// parse subject and set spinner
                                JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("subject_info");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    entity = new TeacherSubjectEntity();
                                    JSONObject subjectdetail = jsonArray.getJSONObject(i);
                                    System.out.println(subjectdetail);
                                    for (int j = 0; j < subjectdetail.length(); j++) {
                                        entity.setSubjectname(subjectdetail.getString("subject_name"));
                                        entity.setCount(subjectdetail.getString("count"));
                                        entity.setSubjectid(subjectdetail.getString("subject_id"));
                                    }
                                    subjectEntities.add(entity);
                                }
                                // Reselects the stored position so a refresh keeps the user's
                                // subject.
                                setspinner(pos);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Page 1 replaces quesList and sets a new adapter. Later pages are parsed
                        // with the current list size as an offset, appended to quesList, and the
                        // adapter is told to redraw.
                        if (page == 1) {
                            /// parse question list
                            quesList = new QuestionParser().parseJson(getActivity(), response.toString());
                            quesAdapter = new TeachQuesToAnsAdapter(getActivity(), quesList, FrgQuesToAns.this);
                            recycle_question.setAdapter(quesAdapter);
                        } else {
                            ArrayList<QuestionEntity> moreItem = new QuestionParserNew().parseJson(getActivity(), response.toString(), quesList.size());
                            quesList.addAll(moreItem);
                            quesAdapter.notifyDataSetChanged();
                        }
                        // Re-arms the scroll listener for the next page.
                        loading = true;
                        if (quesList.size() <= 0) {
                            hideShownoRecord(true);
                        } else {
                            hideShownoRecord(false);
                        }
                        // Stops the swipe indicator whether or not this load came from a refresh.
                        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }).executeTaskWithParameter();
    }

    /**
     * The row view's tag holds its position in quesList. That entry is passed as a serializable
     * argument to FrgTeachPostAnsText, which TeacherHome shows under the ques_to_ans title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lyr_ques:
                int pos = (int) v.getTag();
                String ques_id = quesList.get(pos).getQuesId();
                String ques = quesList.get(pos).getQuestTitle();

                FrgTeachPostAnsText postAnser = new FrgTeachPostAnsText();
                Bundle argsPost = new Bundle();
                argsPost.putSerializable(AppConstants.keyQuesDetail, quesList.get(pos));
                postAnser.setArguments(argsPost);
                ((TeacherHome) getActivity()).updateScreen(postAnser, getResources().getString(R.string.ques_to_ans));
                break;

        }
    }

    /**
     * Performs the same navigation as onClick. Returning false leaves the touch event unconsumed,
     * so other handling of it still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (v.getId()) {
            case R.id.lyr_ques:
                int pos = (int) v.getTag();
                String ques_id = quesList.get(pos).getQuesId();
                String ques = quesList.get(pos).getQuestTitle();

                FrgTeachPostAnsText postAnser = new FrgTeachPostAnsText();
                Bundle argsPost = new Bundle();
                argsPost.putSerializable(AppConstants.keyQuesDetail, quesList.get(pos));
                postAnser.setArguments(argsPost);
                ((TeacherHome) getActivity()).updateScreen(postAnser, getResources().getString(R.string.ques_to_ans));

                break;

        }
        return false;
    }

    void hideShownoRecord(boolean status) {
        if (status) {
            view.findViewById(R.id.lyr_norecord).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.lyr_norecord).setVisibility(View.GONE);
        }
    }

    /**
     * Ignored until subjects are loaded. A new subject restarts paging at page 1 with an empty
     * list, and the check in the response handler drops any older page still in flight.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long ids) {
        if (subjectEntities.size() != 0) {
            pos = position;
            id = subjectEntities.get(position).getSubjectid();
            quesList.clear();
            page = 1;
            questionList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Emptying subjectEntities while setting Refresh makes the request resend the last id and
     * makes the response rebuild the spinner. With loadStatus off, only the swipe indicator shows
     * progress.
     */
    @Override
    public void onRefresh() {
        subjectEntities = new ArrayList<>();
        Refresh = true;
        loadStatus = false;
        page = 1;
        questionList();
    }
}
