/*
 * Lists subscription packages from the server in a RecyclerView and sends the chosen package id to
 * FrgPayment. It also finishes a payment round trip: when FrgPayment's static paymentmode flag is
 * set, the flag is cleared and the status for the payment_request_id from the arguments is
 * fetched. A credit result opens FrgMySubscription. Selection state lives in
 * SubscriptionListAdapter's static checkLists, which onClick reads by position against
 * subscriptionList.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.SubscriptionListAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.SubscriptionListEntity;
import com.midaria.parser.SubscriptionListParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.SimpleDividerItemDecoration;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgSubscriptionList extends Fragment implements View.OnClickListener{

    View view;
    Button btn_continue;
    RecyclerView recycle_package;
    LinearLayoutManager mLayoutManager;
    /**
     * id starts empty and is overwritten only by a checked row. status stays null until a status
     * reply is parsed.
     */
    String id="",payment_request_id,status;
    ArrayList<SubscriptionListEntity>subscriptionList = new ArrayList<>();
    SubscriptionListAdapter subscriptionListAdapter;


    private Context mContext;
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_subscription_list,null);
        mContext = getActivity();
        mActivity = getActivity();

        Bundle bundle =  getArguments();
        if(bundle!=null){
            // Only the request id is read from the arguments; without arguments it stays null.
            payment_request_id = bundle.getString("payment_request_id");
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext=getActivity();

        initView();

    }

    private void initView() {
        // Makes the host's static alert image visible whenever this list is shown.
        StudentHome.alert_img.setVisibility(View.VISIBLE);
        btn_continue = (Button)view.findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(this);

        Utility utility = new Utility();
        utility.FontRobotoBold(mContext,btn_continue);

        recycle_package = (RecyclerView)view.findViewById(R.id.recycle_package);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_package.setLayoutManager(mLayoutManager);
        recycle_package.addItemDecoration(new SimpleDividerItemDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5));

        mySubscriptionAPI();

        if(FrgPayment.paymentmode){
            // The flag is cleared before the status request, so the check runs once per payment
            // and not on every later visit to this screen.
            FrgPayment.paymentmode = false;
            paymentStatusApi();
        }

    }
    private void paymentStatusApi() {
        final AppConstants appConstants = new AppConstants();
        new AsyncController(mActivity).setUrl(AppConstants.checkStatus).setMethodType(appConstants.Method_Get).setParameters(getParameters()).setHeaderStatus(true).setProgressVisibility(false, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // If parsing fails, status keeps its earlier value. On a first visit that
                    // value is null, the case-insensitive comparison with credit yields false, and
                    // the failure toast shows.
                    status = jsonObject.getString("payment_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a payment_status of credit, in any letter case, counts as success and
                // switches the host to the user's subscriptions.
                if("credit".equalsIgnoreCase(status))
                {
                    Toast.makeText(mContext,"Payment sucessful",Toast.LENGTH_SHORT).show();
                    new FrgStudentHome();
                    ((StudentHome) getActivity()).updateScreen(new FrgMySubscription(), getResources().getString(R.string.my_subscription));

                }
                else
                {
                    Toast.makeText(mContext,"Payment unsucessful,please try again later",Toast.LENGTH_SHORT).show();
                }
            }
        }).executeTaskWithParameter();
    }
    List<NameValuePair> getParameters() {
        String unique_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String device_name = Integer.toString(Build.VERSION.SDK_INT);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Only payment_request_id is sent as a parameter.
        nameValuePairs.add(new BasicNameValuePair("payment_request_id", payment_request_id));
        return nameValuePairs;
    }
    void mySubscriptionAPI() {
        final AppConstants appConstants = new AppConstants();
        new AsyncController(mActivity).setUrl(AppConstants.subscriptionList).setMethodType(appConstants.Method_Get).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                // The parsed list replaces subscriptionList and a new adapter is built on it, so
                // the adapter's positions match the ones onClick reads.
                subscriptionList =  new SubscriptionListParser().parseJson(getActivity(),response.toString());
                subscriptionListAdapter  = new SubscriptionListAdapter(getActivity(),subscriptionList);

                recycle_package.setAdapter(subscriptionListAdapter);
            }
        }).executeTaskWithoutParameter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_continue:
                // Walks every row, and when several are checked the last one wins. For example,
                // checkLists of false, true, true selects row 2's package. Before the list reply
                // arrives the list is empty, so nothing is chosen.
                for (int i = 0; i<subscriptionList.size(); i++){
                    if(SubscriptionListAdapter.checkLists[i]){
                        id = subscriptionList.get(i).getPackage_id();
                        Log.d("amount", subscriptionList.get(i).getAmount());
                    }
                }


                if(id!=""){
                    // Selections are cleared through allFalse before leaving, and the package id
                    // is passed to FrgPayment under the package_id key.
                    subscriptionListAdapter.allFalse(-1);
                    FrgPayment frgPayment = new FrgPayment();
                    Bundle args = new Bundle();
                    args.putString("package_id", id);
                    frgPayment.setArguments(args);
                    ((StudentHome) getActivity()).updateScreen(frgPayment, getResources().getString(R.string.payment));
                }
                else{
                    Utility.showToast(getActivity(),"Please select a package first");
                }

                break;
        }
    }
}
