/*
 * Shows a paged list of history entries fetched by POST. The list grows as the user scrolls down
 * and is rebuilt on swipe-to-refresh or when the fragment is resumed through FragmentLifecycle.
 * The scroll listener, resetAdapter and the response callback share the fields tempList, page and
 * loading. resetAdapter sets page 1 and binds a fresh list to a new adapter, the scroll listener
 * advances page and calls getCustomApi, and each response appends its items to tempList if that
 * list is still the current one. getHistoryParameters reads page when the request is built, so
 * page must be set before each call.
 */
package com.midaria.fragments;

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

public class FrgCustomHistory extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FragmentLifecycle {
    LinearLayoutManager mLayoutManager;
    RecyclerView recycle_history;
    /**
     * Holds only the items parsed from the latest response; the list the adapter shows is
     * tempList.
     */
    ArrayList<HistoryEntity> customHistory = new ArrayList<HistoryEntity>();
    /**
     * The list shared with historyAdapter, so appending to it and calling notifyDataSetChanged
     * updates the screen. resetAdapter replaces the instance rather than clearing it.
     */
    ArrayList<HistoryEntity> tempList = new ArrayList<HistoryEntity>();
    ArrayList<PathEntity> pathList = new ArrayList<PathEntity>();
    HistoryAdapter historyAdapter;
    private Context mContext;
    private Activity mActivity;
    /**
     * True while another page may be requested. The scroll listener clears it, and a response sets
     * it back only when its data array is non-empty, so after an empty page, scrolling fetches
     * nothing more until resetAdapter runs.
     */
    boolean loading = true;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * One-based page number, sent as the keyPaged parameter.
     */
    int page = 1;
    View view;
    int id;
    public static final int pagelimit = 10;
    Progressdialog progressdialog = new Progressdialog();
    /**
     * Set to the latest instance in onCreateView, giving static access to its FragmentLifecycle
     * callbacks.
     */
    public static FragmentLifecycle fragmentLifecycle;
    public static boolean status = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_all_history, null);
        mContext = getActivity();
        mActivity = getActivity();
        fragmentLifecycle = this;
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh layout is looked up again in each response callback to stop its spinner.
        SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Runs after view is inflated because initView and resetAdapter look up child views from
        // it.
        initView();
    }

    private void initView() {
        recycle_history = view.findViewById(R.id.recycle_history);
        mLayoutManager = new LinearLayoutManager(this.getActivity());
        // The layout manager is kept in a field because the scroll listener reads its child count,
        // item count and first visible position.
        recycle_history.setLayoutManager(mLayoutManager);
        recycle_history.addItemDecoration(new SimpleDividerItemDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5));
        // Must follow the findViewById above, since resetAdapter calls setAdapter on
        // recycle_history.
        resetAdapter();
        recycle_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Triggers when the last item is on screen; for example, 4 visible rows
                        // starting at position 6 give 6 + 4 = 10, which meets a total of 10 and
                        // loads the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // The flag is cleared before the request so later scroll events
                                // during the same request cannot fetch the same page twice. page
                                // must be incremented before getCustomApi because
                                // getHistoryParameters reads it.
                                loading = false;
                                page++;
                                getCustomApi(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The dialog opens only when showLoader is true, but the response always calls unloader, so a
     * call without the dialog still dismisses any dialog left open.
     */
    public void getCustomApi(boolean showLoader) {
        AppConstants appConstants = new AppConstants();
        if(showLoader==true) {
            progressdialog.loader(mContext, appConstants.load_msg);
        }
        // The list this page is for; a reset that replaced it meanwhile makes the answer stale.
        final ArrayList<HistoryEntity> list = tempList;
        new AsyncController(mActivity).setUrl(AppConstants.allHistory)
                .setMethodType(appConstants.Method_Post).setHeaderStatus(true)
                .setParameters(getHistoryParameters())
                .setProgressVisibility(false, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        if (list != tempList) return;
                        // The response is parsed twice: once by HistoryParser for the items and
                        // once below to read the raw data array length.
                        customHistory = new HistoryParser().parseJson(getActivity(), response.toString());

                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            System.out.println(response);
                            JSONArray data = rootObject.getJSONArray("data");
                            if (data.length() > 0) {
                                // If the data array is missing or the JSON is invalid, the catch
                                // shows a server error alert and loading stays false.
                                loading = true;
                                if (page == 1) {
                                    // Appends to tempList; on page 1 this fills the empty list
                                    // that resetAdapter just made.
                                    tempList.addAll(customHistory);
                                    historyAdapter.notifyDataSetChanged();
                                } else if (page > 1) {
                                    tempList.addAll(customHistory);
                                    historyAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new Utility().showCustomAlert(mContext, new AppConstants().server_error);
                        }

                        // The no-record layout is shown whenever the current list is still empty
                        // after a response, including after a failed parse.
                        if(tempList.size() > 0){
                            hideShownoRecord(false);
                        }else{
                            hideShownoRecord(true);
                        }
                        progressdialog.unloader(mContext);

                        SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
                        // Stops the swipe spinner for every response that matches the current
                        // list, whatever started the request.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }).executeTaskWithParameter();
    }

    /**
     * Sends the pagination flag, the current page and the question type; the page value is read
     * from the field when this runs.
     */
    List<NameValuePair> getHistoryParameters() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaginate, AppConstants.pageCount));// page
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaged, Integer.toString(page))); // page
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQuesType, AppConstants.customQuesType)); // quesType
        return nameValuePairs;
    }

    @Override
    public void onRefresh() {
        // Page 1 is refetched into a new list with no dialog. Responses still arriving for the old
        // list are dropped by the identity check in getCustomApi.
        resetAdapter();
        getCustomApi(false);
    }

    @Override
    public void onPauseFragment() {
        Log.i("ContentValues", "onPauseFragment()");
    }

    @Override
    public void onResumeFragment() {
        Log.i("ContentValues", "onResumeFragment()");
        // Same reset and reload as onRefresh, but with the progress dialog shown.
        resetAdapter();
        getCustomApi(true);
    }

    /**
     * Restores loading and page to their start values and binds a new adapter to a new list, so
     * the next response fills from empty.
     */
    void resetAdapter(){
        loading = true;
        page = 1;
        tempList = new ArrayList<HistoryEntity>();
        historyAdapter = new HistoryAdapter(getContext(), tempList,this);
        recycle_history.setAdapter(historyAdapter);
    }

    /**
     * Passing true shows the no-record layout; false hides it with GONE.
     */
    void hideShownoRecord(boolean status) {
        if (status) {
            view.findViewById(R.id.lyr_norecord).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.lyr_norecord).setVisibility(View.GONE);
        }
    }

}
