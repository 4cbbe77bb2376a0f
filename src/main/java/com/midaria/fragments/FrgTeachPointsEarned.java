/*
 * Shows a paged history list fetched by POST, with pull-to-refresh and loading of the next page on
 * scroll. After the activity is created, initView wires the refresh listener, builds the adapter
 * over tempList and requests page 1. getHistoryApi sends the current page, and its callback
 * appends the parsed entries to tempList and toggles the empty-state view. resetAdapter, the
 * scroll listener and the callback share page and loading, and page is static, so every instance
 * of this fragment shares one page counter. Tapping a row opens an answer screen for that entry.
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

public class FrgTeachPointsEarned extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Context mContext;
    private Activity mActivity;
    RecyclerView recycle_history;
    View view;
    /**
     * The list the adapter displays. resetAdapter replaces it with a new object rather than
     * clearing it, so a pending callback can tell that its list is stale.
     */
    ArrayList<HistoryEntity> tempList = new ArrayList<>();
    /**
     * Holds only the entries parsed from the latest response; they are then appended to tempList.
     */
    ArrayList<HistoryEntity> historyList = new ArrayList<>();
    public static int page = 1;
    HistoryTeachAdapter historyAdapter;
    Progressdialog progressdialog = new Progressdialog();
    LinearLayoutManager mLayoutManager;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True while another page may be requested. Starting a page load clears it, and only a
     * response with a non-empty data array sets it again.
     */
    private boolean loading = true;
    public static int paginate;
    /**
     * initView sends its first request only while this is true, and every response clears it.
     */
    boolean loadStatus = true;

    String profilePicPath;
    DbHelper db;

    ArrayList<TeachSubjectEntity> subList=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_all_history, null);
        mContext = getActivity();
        mActivity = getActivity();
        // db must exist before onActivityCreated calls initView, which reads user details from it.
        db = new DbHelper(mActivity);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // Runs here, not in onCreateView, because it needs the inflated view and db that
        // onCreateView sets up.
        initView();

        setFont();
    }


    private void setFont() {
    }

    private void initView() {
        page = 1;
        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).setOnRefreshListener(this);
        // If no user detail is stored, profilePicPath keeps its previous value.
        DetailEntity userDetailEntity = db.get_user_detail();
        if (userDetailEntity != null) {
            profilePicPath = userDetailEntity.getProfile_image();
        }
        recycle_history = view.findViewById(R.id.recycle_history);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_history.setLayoutManager(mLayoutManager);
        recycle_history.addItemDecoration(new SimpleDividerItemDecoration(getContext(),
                getResources().getColor(android.R.color.transparent), 5f));

        // The adapter has to exist before any request, because the response callback calls
        // historyAdapter.notifyDataSetChanged.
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
                    // This fires when the last item is visible. For example, 4 visible children
                    // starting at position 6 of 10 items gives 6 + 4 = 10 >= 10, which loads the
                    // next page.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Further scroll events arrive before the response does, and this gate
                        // stops them from requesting the same page again.
                        if (loading)
                        {
                            loading = false;
                            page = page + 1;
                            getHistoryApi(true);
                        }
                    }
                }
            }
        });
        if (loadStatus) { getHistoryApi(true); }
    }

    void getHistoryApi(final boolean status) {
        AppConstants appConstants=new AppConstants();
            AsyncController asyncController=new AsyncController(mActivity);
            // A refresh meanwhile replaces tempList; an answer for the old list is dropped.
            final ArrayList<HistoryEntity> requestList = tempList;
            asyncController.setUrl(AppConstants.teachPointsEarned).setMethodType(appConstants.Method_Post).setHeaderStatus(true)
                    .setParameters(getHistoryParameters()).setProgressVisibility(false, appConstants.load_msg)
                    .setListener(new AsyncResponseListener() {
                        @Override
                        public void onAsyncResponseListener(Object responseData) {
                            if (requestList != tempList) return;
                            // historyList is reassigned on every response, including one whose
                            // data array is empty.
                            historyList = new HistoryParserTeach().parseJson(getActivity(),responseData.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(responseData.toString());
                                System.out.println(responseData);
                                JSONArray json = jsonObject.getJSONArray("data");
                                // With an empty data array or a parse exception, loading stays
                                // false, so scrolling requests no more pages until a refresh
                                // resets it.
                                if (json.length() > 0)
                                {
                                    loading = true;
                                    if (page == 1)
                                    {
                                        tempList.addAll(historyList);
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                    else if (page > 1)
                                    { tempList.addAll(historyList);
                                        historyAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The empty-state view depends on the whole accumulated list, not on
                            // the latest page, so a later empty page does not show it.
                            if (tempList.size() <= 0) { hideShownoRecord(true); }
                            else { hideShownoRecord(false); }
                            progressdialog.unloader(mContext);
                            loadStatus = false;
                            ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
                        }
                    }).executeTaskWithParameter();
    }

    List<NameValuePair> getHistoryParameters() {
        DetailEntity userDetailEntity = db.get_teach_detail();
        // Requires a stored teacher detail whose point value parses as an integer, otherwise
        // Integer.parseInt throws NumberFormatException.
        paginate = Integer.parseInt(userDetailEntity.getPoint())*2;
        String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The request carries only the fixed page size from AppConstants and the current 1-based
        // page number.
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaginate, AppConstants.pageCount));
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaged, Integer.toString(page)));
        return nameValuePairs;
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 with a new list first. This makes any callback still in flight drop its
        // result instead of appending to the refreshed list.
        resetAdapter();
        getHistoryApi(false);
    }

    void resetAdapter() {
        loading = true;
        page = 1;
        tempList = new ArrayList<>();
        // The fragment is passed to the adapter as the click listener, so row taps arrive at
        // onClick.
        historyAdapter = new HistoryTeachAdapter(getContext(), tempList, this);
        recycle_history.setAdapter(historyAdapter);
    }

    void hideShownoRecord(boolean isVisible) {
        if (isVisible) { view.findViewById(R.id.lyr_norecord).setVisibility(View.VISIBLE); }
        else { view.findViewById(R.id.lyr_norecord).setVisibility(View.GONE); }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.lyr_top:
                // The row position is read from the tapped view's tag as an int and then used to
                // index tempList.
                int position=(int) v.getTag();
                String question_id=tempList.get(position).getQuestion_id();
                String question=tempList.get(position).getText();
                ((TeacherHome)getActivity()).updateScreen(new FrgQuesAnsTeach(question_id,question),getResources().getString(R.string.view_answer));
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int possition, long l) {
        String selectedItem = adapterView.getItemAtPosition(possition).toString();
        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
