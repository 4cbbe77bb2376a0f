/*
 * Shows the subscription packages fetched from the server in a vertical list and, when continue is
 * pressed, moves to the payment screen for the checked package. onCreateView inflates the layout,
 * and onActivityCreated wires the button and list and then starts the GET request. The request's
 * listener fills subscriptionList and builds the adapter. The click handler reads the selection
 * from the adapter's static checkLists array, matched by position against subscriptionList, so
 * both must describe the same rows.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midaria.R;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.adapter.SubscriptionListAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.SubscriptionListEntity;
import com.midaria.parser.SubscriptionListParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.SimpleDividerItemDecoration;
import com.midaria.utils.Utility;

import java.util.ArrayList;

public class FrgSubscriptionListLogin extends Fragment implements View.OnClickListener {

    View view;
    private Activity mActivity;
    private Context mContext;

    /**
     * Starts empty and is replaced, not appended to, when the response arrives; until then the
     * continue button finds no checked package.
     */
    ArrayList<SubscriptionListEntity> subscriptionList = new ArrayList<>();
    SubscriptionListAdapter subscriptionListAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_subscription_list, null);
        mContext = getActivity();
        mActivity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        initView();
    }

    Button btn_continue;
    RecyclerView recycle_package;
    LinearLayoutManager mLayoutManager;

    /**
     * Called from onActivityCreated, so view has already been inflated by onCreateView; the
     * request is fired last so recycle_package exists before the listener sets its adapter.
     */
    private void initView() {

        btn_continue = (Button) view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(this);
        Utility utility = new Utility();
        utility.FontRobotoBold(mContext, btn_continue);

        recycle_package = (RecyclerView) view.findViewById(R.id.recycle_package);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_package.setLayoutManager(mLayoutManager);
        recycle_package.addItemDecoration(
                new SimpleDividerItemDecoration(
                        getContext(),
                        getResources().getColor(android.R.color.transparent),
                        5.0F
                )
        );

        mySubscriptionAPI();


    }

    /**
     * Runs the request with the header flag set and a progress message; the response string goes
     * to SubscriptionListParser, and a fresh adapter replaces any earlier one.
     */
    void mySubscriptionAPI() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(mActivity)
                .setUrl(AppConstants.subscriptionList)
                .setMethodType(appConstants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {

                        subscriptionList = new SubscriptionListParser().parseJson(getActivity(), response.toString());
                        subscriptionListAdapter = new SubscriptionListAdapter(getActivity(), subscriptionList);
                        recycle_package.setAdapter(subscriptionListAdapter);

                    }
                })
                .executeTaskWithoutParameter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                // Stays empty when nothing is checked or the list has not loaded yet, which sends
                // control to the alert below.
                String id = "";

                // The last checked package in the list is the one used
                for (int i = 0; i < subscriptionList.size(); i++) {
                    // Relies on checkLists holding at least subscriptionList.size() entries in the
                    // same order; with checkLists {false, true, true} the id comes from index 2,
                    // and each checked row logs its amount.
                    if (SubscriptionListAdapter.checkLists[i] == true) {
                        id = subscriptionList.get(i).getPackage_id();
                        Log.d("amount",subscriptionList.get(i).getAmount());
                    }
                }

                // The chosen id travels to the payment fragment as the "package_id" argument.
                FrgPaymentLogin frgPayment = new FrgPaymentLogin();
                Bundle args = new Bundle();
                args.putString("package_id", id);
                frgPayment.setArguments(args);

                // Only package id "1" opens FrgPaymentLogin through the host activity, which must
                // be a StudLoginRegistration for the cast to work; any other id, including the
                // empty one, shows the alert and stays on this screen.
                if (id.equals("1")) {
                    ((StudLoginRegistration) getActivity()).updateScreen(frgPayment, getResources().getString(R.string.payment));
                } else {

                    Utility utility = new Utility();
                    utility.showCustomAlert(mContext, "Due to some technical reason package is not selected. Please select fres Package.");

                }
                break;
        }


    }
}
