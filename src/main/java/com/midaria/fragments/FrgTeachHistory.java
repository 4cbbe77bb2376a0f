/*
 * Shows the teacher's history as a paged, pull-to-refresh list and opens a question's answers when
 * a row is tapped. Once the activity is created, initView binds the RecyclerView, calls
 * resetAdapter and requests page 1. A downward scroll that reaches the last item increments the
 * static page and requests the next page. Each getHistoryApi response is parsed and appended to
 * tempList, the list the adapter is bound to. The loading flag blocks further page requests until
 * a non-empty page arrives, and onRefresh rebuilds list and adapter from page 1 and ignores
 * responses to earlier requests.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.adapter.HistoryTeachAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.DetailEntity;
import com.midaria.model.HistoryEntity;
import com.midaria.model.TeachSubjectEntity;
import com.midaria.parser.HistoryParserTeach;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;
import com.midaria.utils.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FrgTeachHistory extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Rows backing the current adapter. resetAdapter swaps in a new instance, and getHistoryApi
     * compares instances to tell whether a response still belongs to the list on screen.
     */
    ArrayList<HistoryEntity> tempList = new ArrayList<>();

    /**
     * Holds only the rows parsed from the most recent response; they are then copied into
     * tempList.
     */
    ArrayList<HistoryEntity> historyList = new ArrayList<>();

    View view;


    RecyclerView recycle_history;

    private Context mContext;
    private Activity mActivity;


    LinearLayoutManager mLayoutManager;
    int visibleItemCount, totalItemCount, pastVisiblesItems;

    /**
     * Static, so every instance of this fragment shares one page counter; its value is sent as the
     * paged parameter.
     */
    public static int page = 1;
    public static int paginate;


    String profilePicPath;
    HistoryTeachAdapter historyAdapter;

    DbHelper db;

    Progressdialog progressdialog = new Progressdialog();
    ArrayList<TeachSubjectEntity> subList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_all_history, null);

        mContext = getActivity();
        mActivity = getActivity();
        db = new DbHelper(mActivity);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        initView();

        setFont();
    }

    private void setFont() {

    }

    /**
     * True until the first response is handled; initView shows the progress loader and requests
     * data only while it is set.
     */
    boolean loadStatus = true;

    /**
     * Cleared when scrolling starts a page request and set again only by a non-empty response or
     * resetAdapter. Scrolling therefore starts no second request while one is pending, and an
     * empty page stops paging until a refresh.
     */
    private boolean loading = true;

    private void initView() {
        page=1;

        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).setOnRefreshListener(this);

        // The profile image path comes from the stored user detail; when no detail is stored it
        // stays null.
        DetailEntity entity = db.get_user_detail();

        if (entity != null) {
            profilePicPath = entity.getProfile_image();
        }

        recycle_history = view.findViewById(R.id.recycle_history);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_history.setLayoutManager(mLayoutManager);

        recycle_history.addItemDecoration(new SimpleDividerItemDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5));

        // The adapter must be bound before the scroll listener and the first request, because the
        // response callback calls notifyDataSetChanged on it.
        resetAdapter();
        recycle_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll can reach the end of the list, so upward scrolls are
                // ignored.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The end is reached when the first visible position plus the visible
                        // count covers the total. With 20 items, 15 + 5 >= 20 requests the next
                        // page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            // Do pagination.. i.e. fetch new data
                            page++;
                            // The page is advanced before the request because getHistoryParameters
                            // sends its current value. It is not rolled back if that page comes
                            // back empty.
                            getHistoryApi(true);
                        }
                    }
                }
            }
        });

        if (loadStatus) {
            progressdialog.loader(mContext, "Please wait");
            getHistoryApi(true);
        }
    }


    void getHistoryApi(boolean status) {

        AppConstants appConstants = new AppConstants();
        // A refresh meanwhile replaces tempList; an answer for the old list is dropped.
        final ArrayList<HistoryEntity> requestList = tempList;

        new AsyncController(mActivity).setUrl(AppConstants.teachHistory)
                .setMethodType(appConstants.Method_Post)
                .setHeaderStatus(true)
                .setParameters(getHistoryParameters())
                .setProgressVisibility(false, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        // Compared by identity, not by contents. If resetAdapter ran after this
                        // request started, the callback returns without touching any state.
                        if (requestList != tempList) return;

                        // append the newly loaded page to the shown list
                        historyList = new HistoryParserTeach().parseJson(getActivity(), response.toString());

                        try {
                            // The response is parsed a second time only to count the data array;
                            // the rows themselves come from the HistoryParserTeach result.
                            JSONObject rootObject = new JSONObject(response.toString());
                            System.out.println(response);
                            JSONArray data = rootObject.getJSONArray("data");

                            // An empty data array leaves loading false, so scrolling requests no
                            // more pages until resetAdapter runs. A parse exception has the same
                            // effect.
                            if (data.length() > 0) {
                                loading = true;

                                // Both branches append to the same list, so page 1 and later pages
                                // are handled alike.
                                if (page == 1) {
                                    tempList.addAll(historyList);

                                    historyAdapter.notifyDataSetChanged();
                                } else if (page > 1) {
                                    tempList.addAll(historyList);

                                    historyAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The empty-state view depends on the whole accumulated list, not on the
                        // page just received.
                        if (tempList.size() <= 0) {
                            hideShownoRecord(true);
                        } else {
                            hideShownoRecord(false);
                        }

                        // Runs for every response, including refreshes that never showed the
                        // loader.
                        progressdialog.unloader(mContext);
                        loadStatus = false;
                        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
                    }
                })
                .executeTaskWithParameter();
    }


    /**
     * Builds the request body: the paginate key takes AppConstants.pageCount and the paged key
     * takes the current page number. The teacher detail must be stored with a numeric point, or
     * parseInt throws before any request is sent.
     */
    List<NameValuePair> getHistoryParameters() {
        DetailEntity entity = db.get_teach_detail();
        paginate = (Integer.parseInt(entity.getPoint()) * 2);

        Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaginate, AppConstants.pageCount));
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaged, Integer.toString(page)));

        return nameValuePairs;

    }

    @Override
    public void onRefresh() {
        // Resetting first gives the request a fresh tempList, so any response still pending for
        // the old list is dropped.
        resetAdapter();
        getHistoryApi(false);
    }

    /**
     * Returns paging to page 1 with loading enabled and binds a new adapter to a new empty
     * tempList. The adapter gets this fragment as its click listener.
     */
    void resetAdapter() {
        loading = true;
        page = 1;
        tempList = new ArrayList<>();
        historyAdapter = new HistoryTeachAdapter(getContext(), tempList, this);
        recycle_history.setAdapter(historyAdapter);
    }

    void hideShownoRecord(boolean status) {
        if (status)
            view.findViewById(R.id.lyr_norecord).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.lyr_norecord).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyr_top:
                // The row's tag must hold its Integer position in tempList. The question id and
                // text at that position go to FrgQuesAnsTeach, and the host must be a TeacherHome
                // for the cast to succeed.
                int pos = (int) view.getTag();
                String ques_id = tempList.get(pos).getQuestion_id();
                String ques = tempList.get(pos).getText();
                ((TeacherHome) getActivity()).updateScreen(new FrgQuesAnsTeach(ques_id, ques), getResources().getString(R.string.view_answer));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Colours the first child view of the spinner black on each selection.
        parent.getItemAtPosition(position).toString();
        ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
