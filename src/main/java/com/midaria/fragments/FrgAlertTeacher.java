/*
 * Teacher alerts screen: it fetches alert entries from the teacher alerts endpoint one page at a
 * time and lists them in a RecyclerView, with pull-to-refresh and load-more on scroll. initView
 * binds an AlertAdapter to tempList and requests page 1. Scrolling to the last row requests the
 * next page, and onRefresh replaces the list and adapter and reloads from page 1. Each response
 * appends parsed entries to tempList and shows or hides the no-record layout. Tapping a row opens
 * a TeacherHome screen chosen by the alert's message text.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;

import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.adapter.AlertAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.AlertEntity;
import com.midaria.model.DetailEntity;
import com.midaria.parser.AlertParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.SimpleDividerItemDecoration;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * this is Frragment for Alert
 */
public class FrgAlertTeacher extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Context mContext;
    private Activity mActivity;
    View view;
    String profilePicPath;
    Button btn_clear_all;
    RecyclerView recycle_alert;
    LinearLayoutManager mLayoutManager;
    AlertAdapter alertAdapter;
    ArrayList<AlertEntity> tempList = new ArrayList<>();
    ArrayList<AlertEntity> alertList = new ArrayList<>();
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Static, so the page counter is shared by every FrgAlertTeacher instance. It is reset to 1 by
     * initView and resetAdapter and incremented by the scroll listener.
     */
    public static int page = 1;
    /**
     * Blocks repeated load-more requests. It is cleared when a page is requested and set again
     * only by a response whose data array is non-empty, or by a refresh. After an empty page,
     * scrolling requests nothing more until a refresh.
     */
    private boolean loading = true;
    /**
     * When true the request shows the loading message. It is true only for the load started by
     * initView.
     */
    boolean loadStatus = true;
    DbHelper db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent. The activity and DbHelper kept here are needed by
        // initView and by the request.
        view = inflater.inflate(R.layout.frg_alert, null);
        mContext = getActivity();
        mActivity = getActivity();
        db = new DbHelper(mActivity);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // Order matters: setFont styles btn_clear_all, which only initView assigns.
        initView();
        setFont();
    }

    /**
     * set all Font in view
     */
    private void setFont() {
        Utility utility = new Utility();
        utility.FontRobotoBold(mContext, btn_clear_all);
    }

    /**
     * init view
     */
    private void initView() {
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        DetailEntity userDetail;
        // The user detail can be null, and then profilePicPath is left unset.
        userDetail = db.get_user_detail();
        if (userDetail != null)
            profilePicPath = userDetail.getProfile_image();
        btn_clear_all = view.findViewById(R.id.btn_clear_all);
        recycle_alert = view.findViewById(R.id.recycle_alert);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_alert.setLayoutManager(mLayoutManager);
        recycle_alert.addItemDecoration(new SimpleDividerItemDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5 /*height*/));
        // The adapter shares the tempList instance, so appending to that list and calling
        // notifyDataSetChanged updates the rows.
        alertAdapter = new AlertAdapter(getContext(), tempList, this);
        recycle_alert.setAdapter(alertAdapter);
        loadStatus = true;
        page = 1;
        // Page 1 is requested before the scroll listener is attached, with the loading message
        // shown.
        getAlertAPI();
        recycle_alert.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Reached when the last row is visible. For example, 12 items with the first
                    // visible at 8 and 4 visible gives 8 + 4 >= 12, so page + 1 is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (loading) {
                            loading = false;
                            page = page + 1;
                            loadStatus = false;
                            getAlertAPI();
                        }
                    }
                }
            }
        });
    }

    /**
     * AlertList API
     */
    void getAlertAPI() {
        final AppConstants appConstants = new AppConstants();
        AsyncController asyncController = new AsyncController(mActivity);
        // A refresh meanwhile replaces tempList; an answer for the old list is dropped.
        final ArrayList<AlertEntity> requestList = tempList;
        asyncController.
                setUrl(AppConstants.teachAlerts).
                setMethodType(appConstants.Method_Post).
                setHeaderStatus(true).
                setParameters(getAlertsParameters()).
                setProgressVisibility(loadStatus, appConstants.load_msg).
                setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        if (requestList != tempList) return;
                        // AlertParser builds the entries. The same response is parsed again as
                        // JSON only to check that its data array is non-empty.
                        alertList = new AlertParser().parseJson(getActivity(), response.toString());
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            System.out.println(response);
                            JSONArray data = rootObject.getJSONArray("data");
                            if (data.length() > 0) {
                                loading = true;
                                // Both branches append identically. An empty data array adds
                                // nothing and leaves loading unchanged.
                                if (page == 1) {
                                    tempList.addAll(alertList);
                                    alertAdapter.notifyDataSetChanged();
                                } else if (page > 1) {
                                    tempList.addAll(alertList);
                                    alertAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure, such as a missing data array, is only printed here.
                            // The no-record view and the spinner are still updated afterwards.
                            e.printStackTrace();
                        }
                        // Runs after every response, so an empty first page shows the no-record
                        // layout.
                        if (tempList.size() <= 0) {
                            hideShownoRecord(true);
                        } else {
                            hideShownoRecord(false);
                        }
                        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
                    }
                }).executeTaskWithParameter();
    }

    /**
     * Alerts API parameters
     */
    List<NameValuePair> getAlertsParameters() {
        String device_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Sends the page-size constant and the current page as a decimal string; page 2 is sent as
        // "2".
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaginate, AppConstants.pageCount));
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaged, Integer.toString(page)));

        return nameValuePairs;
    }


    @Override
    public void onRefresh() {
        resetAdapter();
        // The loading message stays off because the swipe spinner already indicates the reload.
        loadStatus = false;
        getAlertAPI();
    }

    /**
     * reset adapter after refresh the screen
     */
    void resetAdapter() {
        loading = true;
        page = 1;
        // Replacing the list instance makes any response still pending for the previous list fail
        // the identity check, so it is ignored.
        tempList = new ArrayList<>();
        alertAdapter = new AlertAdapter(getContext(), tempList, this);
        recycle_alert.setAdapter(alertAdapter);
    }

    /**
     * Show no Record view
     */
    void hideShownoRecord(boolean status) {
        if (status)
            view.findViewById(R.id.lyr_norecord).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.lyr_norecord).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item:
                // The item view's tag must be its Integer position in tempList, which backs the
                // adapter currently shown.
                int position = (int) v.getTag();
                // Messages are matched whole, ignoring case. Answer alerts open
                // FrgTeachTabHistory, profile and password alerts open FrgTeachMyProfile, and
                // student questions open FrgQuesToAns. The host activity must be a TeacherHome for
                // the cast to succeed.
                if (tempList.get(position).getMessage().equalsIgnoreCase("Answer given by You")) {
                    ((TeacherHome) getActivity()).updateScreen(new FrgTeachTabHistory(), getResources().getString(R.string.history));
                } else if (tempList.get(position).getMessage().equalsIgnoreCase("Answer Rewarded By Point")) {
                    // A rewarded answer, like any unmatched message, starts TeacherHome as a new
                    // activity instead of swapping a fragment.
                    startActivity(new Intent(mContext, TeacherHome.class));
                } else if (tempList.get(position).getMessage().equalsIgnoreCase("Profile Updated Successfully")) {
                    ((TeacherHome) getActivity()).updateScreen(new FrgTeachMyProfile(), getResources().getString(R.string.profile));
                } else if (tempList.get(position).getMessage().equalsIgnoreCase("Password Successfully Updated.")) {
                    ((TeacherHome) getActivity()).updateScreen(new FrgTeachMyProfile(), getResources().getString(R.string.profile));
                } else if (tempList.get(position).getMessage().equalsIgnoreCase("Custom Question Asked by Student")) {
                    ((TeacherHome) getActivity()).updateScreen(new FrgQuesToAns(), getResources().getString(R.string.ques_to_ans));
                } else {
                    startActivity(new Intent(mContext, TeacherHome.class));
                }
                break;
            default:
                break;
        }
    }
}
