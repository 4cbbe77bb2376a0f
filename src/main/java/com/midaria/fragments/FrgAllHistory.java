/*
 * Shows history entries as a paged list in a RecyclerView that grows as the user scrolls down and
 * starts again from page 1 on pull-to-refresh or when the host calls onResumeFragment.
 * resetAdapter creates a new backing list, points a new HistoryAdapter at it and sets page to 1.
 * getAllHistory then posts a request for the current page, and each response appends its parsed
 * entries to that list and notifies the adapter. The scroll listener raises page and requests the
 * next page when the last item comes into view, with the loading flag letting scrolling start only
 * one such request at a time.
 */
package com.midaria.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midaria.R;
import com.midaria.adapter.HistoryAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.FragmentLifecycle;
import com.midaria.model.HistoryEntity;
import com.midaria.model.PathEntity;
import com.midaria.parser.HistoryParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;
import com.midaria.utils.SimpleDividerItemDecoration;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements FragmentLifecycle so a host can tell it when it is paused or shown again.
 */
public class FrgAllHistory extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,  FragmentLifecycle {

    private static final String TAG = "ContentValues";

    View view;
    private Context mContext;
    private Activity mActivity;
    RecyclerView recycle_history;
    ArrayList<HistoryEntity> allHistory = new ArrayList<>();
    ArrayList<HistoryEntity> tempList = new ArrayList<>();
    HistoryAdapter historyAdapter;
    Progressdialog progressdialog = new Progressdialog();
    public static boolean status = false;
    LinearLayoutManager mLayoutManager;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Cleared when scrolling starts a page request. It is set again only by resetAdapter or by a
     * response with a non-empty data array, so after an empty page or a failed parse no further
     * pages load until a reset.
     */
    boolean loading = true;
    FragmentLifecycle fragmentLifecycle;

    /**
     * With loadStatus true, initView fetches page 1 with the loader as soon as the view is ready.
     * The no-argument constructor leaves it false, so the first fetch waits for onResumeFragment
     * or a pull-to-refresh.
     */
    @SuppressLint("ValidFragment")
    public FrgAllHistory(boolean loadStatus) {
        this.loadStatus = loadStatus;
    }

    @SuppressLint("ValidFragment")
    public FrgAllHistory() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frg_all_history,null);
        // Keeps this instance and its list and page fields when the activity is recreated; the
        // view is still inflated again.
        setRetainInstance(true);
        mContext = getActivity();
        mActivity = getActivity();

        fragmentLifecycle = this;

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SwipeRefreshLayout mySwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mySwipeRefreshLayout.setOnRefreshListener(this);
        // Must run after onCreateView, because it uses view and may start a request that needs
        // mContext and mActivity.
        initView();
    }

    private void initView() {

        recycle_history = view.findViewById(R.id.recycle_history);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_history.setLayoutManager(mLayoutManager);
        recycle_history.addItemDecoration(new SimpleDividerItemDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5));
        // Runs before the listener and first fetch so tempList and historyAdapter exist when a
        // response arrives.
        resetAdapter();

        recycle_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) // check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // With 10 items loaded, the first visible item at position 6 and 4 rows on
                        // screen, 4 + 6 >= 10, so page 2 is requested; until a response arrives,
                        // loading is false and further scrolling does nothing.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            //Do pagination.. i.e. fetch new data
                            loading = false;
                            // page must be raised before the call because getHistoryParameters
                            // reads it to build the paged parameter.
                            page++;
                            getAllHistory(false);
                        }
                    }
                }
            }
        });

        if (loadStatus){
            getAllHistory(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {

        view.getId();

    }

    int id;

    public static final int pagelimit = 10;
    int page = 1;


    /**
     * Posts a request for whatever page is currently set. showLoader only decides whether the
     * blocking progress dialog appears, since the async task's own progress display is turned off.
     */
    public void getAllHistory(final boolean showLoader) {
        final AppConstants appConstants = new AppConstants();

        if(showLoader){
            progressdialog.loader(mContext, appConstants.load_msg);
        }
        // The list this page is for; a reset that replaced it meanwhile makes the answer stale.
        final ArrayList<HistoryEntity> list = tempList;
        new AsyncController(mActivity)
                .setUrl(AppConstants.allHistory)
                .setMethodType(appConstants.Method_Post)
                .setHeaderStatus(true)
                .setParameters(getHistoryParameters())
                .setProgressVisibility(false, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        // Compares by reference, so after a reset this response is dropped whole,
                        // including the list, loader and refresh-indicator updates below.
                        if (list != tempList) return;

                        // allHistory is replaced by each response's parse result; only tempList
                        // accumulates across pages.
                        allHistory = new HistoryParser().parseJson(getActivity(), response.toString());

                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            System.out.println(response);
                            JSONArray data = rootObject.getJSONArray("data");

                            // An empty data array appends nothing and leaves loading false; on
                            // page 1 this keeps tempList empty, so the no-record view is shown
                            // below.
                            if (data.length() > 0) {

                                loading = true;

                                // Either branch appends the page to the end of the list the
                                // adapter displays, then redraws all rows.
                                if (page == 1) {
                                    tempList.addAll(allHistory);
                                    historyAdapter.notifyDataSetChanged();
                                } else if (page > 1) {
                                    tempList.addAll(allHistory);
                                    historyAdapter.notifyDataSetChanged();
                                }


                            }
                        }catch (Exception e){
                            // A response that is not JSON or has no data array ends up here and
                            // shows the server-error alert without appending anything.
                            e.printStackTrace();
                            new Utility().showCustomAlert(mContext, new AppConstants().server_error);
                        }


                        // This runs even when parsing threw, so the empty-state view, loader and
                        // refresh indicator are settled after every response that is not stale.
                        if (tempList.size() > 0){
                            hideShownoRecord(false);
                        }else {
                            hideShownoRecord(true);
                        }

                        progressdialog.unloader(mContext);
                        // After the first answer, a later initView, such as after the view is
                        // recreated, no longer fetches on its own.
                        loadStatus = false;
                        SwipeRefreshLayout mySwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
                        mySwipeRefreshLayout.setRefreshing(false); // To disable pulltorefresh
                    }
                }).executeTaskWithParameter();

    }


    /**
     * Builds the POST body from the page-size constant, the current page as a decimal string and
     * the question-type filter. The caller must set page first, for example 1 after resetAdapter
     * or 2 after the first scroll trigger.
     */
    List<NameValuePair> getHistoryParameters() {

        Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaginate, AppConstants.pageCount));
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaged, Integer.toString(page)));
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQuesType, AppConstants.allQuesType));

        return nameValuePairs;
    }


    boolean loadStatus;

    @Override
    public void onRefresh() {

        // Resetting first makes any pending response stale and sets page back to 1 before the new
        // request captures the list. No loader is shown, because the swipe indicator already shows
        // progress.
        resetAdapter();
        getAllHistory(false);
    }



    @Override
    public void onPauseFragment() {
        Log.i(TAG, "onPauseFragment()");
    }

    @Override
    public void onResumeFragment() {
        Log.i(TAG, "onResumeFragment()");

        // Same reset-then-fetch order as onRefresh, but with the progress dialog shown.
        resetAdapter();
        getAllHistory(true);

    }

    /**
     * Replaces tempList instead of clearing it, which is how getAllHistory tells stale responses
     * apart. It needs recycle_history, so it only works after initView has found it.
     */
    void resetAdapter() {
        loading = true;
        page = 1;
        tempList = new ArrayList<>();
        historyAdapter = new HistoryAdapter(getContext(), tempList, this);
        recycle_history.setAdapter(historyAdapter);
    }

    ArrayList<PathEntity> pathList = new ArrayList<>();

    /**
     * true shows the no-record layout; false sets it to GONE so it takes no space.
     */
    void hideShownoRecord(boolean status){

        if (status){
            LinearLayout llnorecord = view.findViewById(R.id.lyr_norecord);
            llnorecord.setVisibility(View.VISIBLE);
        }else {
            LinearLayout llnorecord = view.findViewById(R.id.lyr_norecord);
            llnorecord.setVisibility(View.GONE);
        }
    }
}
