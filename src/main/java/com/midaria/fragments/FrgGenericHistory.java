/*
 * Shows a paged list of history entries of the generic question type and lets the user open a
 * listed question. Pages come from the allHistory endpoint and are appended to tempList, the same
 * list the adapter displays, so one notifyDataSetChanged refreshes the screen. The fields page and
 * loading are shared by the scroll listener, swipe refresh and onResumeFragment, and resetAdapter
 * must run before each first-page fetch so page is 1 and a fresh list is bound. Tapping a row
 * first asks the quesStatus endpoint whether the question may be opened, then opens the answer
 * screen directly, after a confirmation, or shows a limit dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.HistoryAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.interfaces.FragmentLifecycle;
import com.midaria.model.HistoryEntity;
import com.midaria.model.PathEntity;
import com.midaria.model.PointEntity;
import com.midaria.parser.HistoryParser;
import com.midaria.parser.ReedemParser;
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

public class FrgGenericHistory  extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,FragmentLifecycle {

    View view;
    private Context mContext;
    private Activity mActivity;
    /**
     * Holds only the most recently parsed page and is replaced on every response; the accumulated
     * rows live in tempList.
     */
    ArrayList<HistoryEntity> genericHistory = new ArrayList<>();
    RecyclerView recycle_history;
    HistoryAdapter historyAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Rows of every page fetched since the last reset, passed by reference to the adapter.
     * resetAdapter replaces this list rather than clearing it, and the identity check in
     * getGenericHistory depends on that.
     */
    ArrayList<HistoryEntity> tempList = new ArrayList<>();
    ArrayList<PathEntity> pathList   =  new ArrayList<>();
    public static final int pagelimit = 10;
    /**
     * Gate for paging: true means the next page may be requested. The scroll listener clears it,
     * and only a response whose data array is non-empty sets it back, so an empty page stops
     * paging until the next reset.
     */
    boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount,id;
    /**
     * One-based page number sent as keyPaged; the scroll listener increments it before fetching
     * and resetAdapter sets it back to 1.
     */
    int page = 1;
    Progressdialog progressdialog = new Progressdialog();
    /**
     * Set to the most recently created instance in onCreateView.
     */
    public static FragmentLifecycle fragmentLifecycle;
    public static boolean status = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_all_history, null);
        mContext = getActivity();
        mActivity = getActivity();
        fragmentLifecycle =     this;
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).setOnRefreshListener(this);
        // initView runs only after the view exists, and it binds recycle_history, which
        // resetAdapter needs, so onRefresh and onResumeFragment can use it only after this point.
        initView();
    }

    private void initView() {
        recycle_history = view.findViewById(R.id.recycle_history);

        mLayoutManager  =   new LinearLayoutManager(getActivity());
        recycle_history.setLayoutManager(mLayoutManager);
        recycle_history.addItemDecoration(new SimpleDividerItemDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5));
        // Binds an empty list so the RecyclerView has an adapter at once; no fetch happens here,
        // and the first page is loaded by onResumeFragment or a refresh.
        resetAdapter();

        recycle_history.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can start a page load.
                if(dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Reached when the last row is on screen, for example with 10 rows loaded, the
                    // first visible at index 3 and 7 rows visible: 3 + 7 = 10, which is at least
                    // 10.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (loading) {
                            // Cleared before the request so further scroll events during the same
                            // request do not fetch the page again; page is raised first because
                            // getHistoryParameters reads it.
                            loading = false;
                            page++;
                            getGenericHistory(false);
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
            case R.id.lyr_top:
                // The row's tag is read as an index into tempList, the list the adapter shows.
                final int pos = (Integer) view.getTag();
                // An index outside tempList throws here; the exception is printed and the tap is
                // ignored.
                try{
                final String ques_id = tempList.get(pos).getQuestion_id();
                final String ques = tempList.get(pos).getText();
                List<NameValuePair>  nameValuePairs    =   new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQestionId,ques_id));
                nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQuesType,AppConstants.genricQuesType));
                final AppConstants  appConstants = new AppConstants();
                    // GET with the header flag, the controller's progress shown, and the question
                    // id plus generic type as parameters.
                    new AsyncController(mActivity).setUrl(AppConstants.quesStatus).setMethodType(appConstants.Method_Get).setHeaderStatus(true).setParameters(nameValuePairs).setProgressVisibility(true,appConstants.load_msg)
                            .setListener(new AsyncResponseListener() {
                                @Override
                                public void onAsyncResponseListener(Object response) {
                                    try{
                                        ReedemParser reedemParser = new ReedemParser();
                                        PointEntity reedEntity   =  reedemParser.parseJson(response.toString());
                                        // A null parse result leaves the screen unchanged.
                                        if(reedEntity !=null)
                                        {
                                            // A limit that is not exceeded with a false redeem
                                            // flag opens the answer at once; a true redeem flag
                                            // asks for confirmation and opens it only on OK; an
                                            // exceeded limit shows the limit dialog.
                                            if(!reedEntity.isLimitExceed())
                                            {
                                                if(!reedEntity.isReedemStatus())
                                                {
                                                    ((StudentHome) getActivity()).updateScreen(new FrgQuesAnswer(ques_id, ques),getResources().getString(R.string.ques_answer));
                                                }
                                                else
                                                {
                                                    ConfirmDialog confirmDialog   =  new ConfirmDialog(mContext, AppConstants.msgrReedem, true, new DialogResponseListener() {
                                                        @Override
                                                        public void onDialogResponse(boolean isResponseOk, Object response) {
                                                            if(isResponseOk)
                                                            {
                                                                ((StudentHome) getActivity()).updateScreen(new FrgQuesAnswer(ques_id, ques),getResources().getString(R.string.ques_answer));
                                                            }
                                                        }
                                                    });
                                                    confirmDialog.show();
                                                }
                                            }
                                            else
                                            {
                                                Utility utility    =   new Utility();
                                                utility.showLimitExceedDialog(mContext);
                                            }
                                        }
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            }).executeTaskWithParameter();
                } catch (Exception e) {e.printStackTrace();}
                break;
        }
    }


    /**
     * When showLoader is true, this fragment's own loader is shown. Scroll and refresh pass false and
     * rely on the swipe spinner instead. The controller's own progress is always off here.
     */
    public void getGenericHistory(boolean showLoader) {
        AppConstants appConstants = new AppConstants();
        if(showLoader)

          progressdialog.loader(mContext, appConstants.load_msg);

        // The list this page is for; a reset that replaced it meanwhile makes the answer stale.
        final ArrayList<HistoryEntity> list = tempList;
        new AsyncController(mActivity).setUrl(AppConstants.allHistory).setMethodType(appConstants.Method_Post).setHeaderStatus(true).setParameters(getHistoryParameters()).setProgressVisibility(false, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        // A reset after this request started has bound a new tempList, so this
                        // response is dropped and the loader and spinner are left to the request
                        // that replaced it.
                        if (list != tempList) return;
                        HistoryParser historyParser = new HistoryParser();
                        genericHistory = historyParser.parseJson(getActivity(), response.toString());
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            System.out.println(response);

                            // Paging is re-enabled by the raw data array's length, not by the
                            // parsed list; a response without "data" throws into the catch, which
                            // shows the server error alert.
                            JSONArray arr = rootObject.getJSONArray("data");
                            if (arr.length() > 0) {
                                loading = true;
                                // Both branches do the same thing: the page is appended, and on
                                // page 1 the list is empty right after a reset.
                                if (page == 1) {
                                    tempList.addAll(genericHistory);
                                    historyAdapter.notifyDataSetChanged();
                                }
                                else if (page > 1) {
                                    tempList.addAll(genericHistory);
                                    historyAdapter.notifyDataSetChanged();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new Utility().showCustomAlert(mContext, new AppConstants().server_error);
                        }
                        // The no-record layout appears when nothing has been collected, for
                        // example when the first page is empty or its parsing failed.
                        if (tempList.size() <= 0) {
                            hideShownoRecord(true);
                        }
                        else {
                            hideShownoRecord(false);
                        }

                        // Runs whether or not the loader was shown, and stops the refresh
                        // spinner.
                        progressdialog.unloader(mContext);
                        ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
                    }


                }).executeTaskWithParameter();
    }

    /**
     * Builds the paging request: keyPaginate with AppConstants.pageCount, keyPaged with the
     * current page as a decimal string (page 3 gives "3"), and the generic question type.
     */
    List<NameValuePair> getHistoryParameters() {
        String deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaginate, AppConstants.pageCount));

        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyPaged, Integer.toString(page)));
        nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQuesType,AppConstants.genricQuesType));
        return nameValuePairs;
    }

    @Override
    public void onRefresh() {
        // Reloads from page 1 without this fragment's loader; the response stops the swipe
        // spinner.
        resetAdapter();
        getGenericHistory(false);
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {
           // Each resume through FragmentLifecycle discards the shown rows and reloads page 1 with
           // the loader shown.
           resetAdapter();
           getGenericHistory(true);
    }
    /**
     * A new list, not a cleared one, lets in-flight responses for the old list fail their identity
     * check; a new adapter is bound to it.
     */
    void    resetAdapter()
    {
        loading     =   true;
        page        =   1;
        tempList    =   new ArrayList<>();
        historyAdapter = new HistoryAdapter(getContext(), tempList, this);
        recycle_history.setAdapter(historyAdapter);
    }

    /**
     * True shows the no-record layout, false sets it to GONE so it takes no space.
     */
    void    hideShownoRecord(boolean status)
    {
        if(status){

            view.findViewById(R.id.lyr_norecord).setVisibility(View.VISIBLE);
        }
        else {
            view.findViewById(R.id.lyr_norecord).setVisibility(View.GONE);
        }
    }

}
