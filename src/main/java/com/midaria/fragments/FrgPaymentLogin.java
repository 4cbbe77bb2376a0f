/*
 * Runs a package payment inside a WebView. The package id comes from the arguments in
 * onCreateView. Once the activity exists, initView configures the WebView and posts package_id
 * with the token. The reply's "data" URL is loaded in the WebView, and its "payment_request_id" is
 * kept. The WebViewClient keeps every link in the view and stops at the redirect marker.
 * paymentStatusApi then sends payment_request_id in a GET to checkStatus, and "credit" sets the
 * subscription flag and opens StudentHome.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midaria.R;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;
import com.midaria.utils.User_settings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FrgPayment for the login flow, hosted by StudLoginRegistration: opens the payment page for the
 * "package_id" argument, and after the payment redirect checks the payment itself. Paid leads to
 * StudentHome; anything else back to FrgSubscriptionListLogin.
 */
public class FrgPaymentLogin extends Fragment {
    View view;
    private Activity mActivity;
    private Context mContext;
    String package_id = "";
    WebView webview;
    String payment_data;
    String payment_request = "/redirect-after-payment";
    /**
     * Filled from the first response and sent back in the status check.
     */
    String payment_request_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_payment, null);
        mContext = getActivity();
        mActivity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, package_id stays "".
            package_id = args.getString("package_id");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because onCreateView has already set view by this point.
        initView();
    }

    private void initView() {
        AppConstants constants = new AppConstants();
        webview = (WebView) view.findViewById(R.id.webview);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);

        // The listener runs on the main thread only after initView returns, so the WebViewClient
        // below is already set when the payment page starts loading.
        new AsyncController(mActivity).setUrl(AppConstants.instaMojo).setMethodType(constants.Method_Post)
                .setParameters(getParameters()).setHeaderStatus(true).setProgressVisibility(true, constants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            // Both keys are required. A failure body such as
                            // {"status":"0","msg":...} has no "data", so it throws here, and the
                            // page is never loaded; the error is only logged.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            payment_data = jsonObject.getString("data");
                            payment_request_id = jsonObject.getString("payment_request_id");
                            // A second loader covers the page load. onPageFinished dismisses it,
                            // or the redirect does.
                            new Progressdialog().loader(mContext, "Loading...");
                            webview.loadUrl(payment_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).executeTaskWithParameter();

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("payment", "onPageFinished: " + url);
                new Progressdialog().unloader(mContext);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this WebView keeps the redirect where onPageStarted can
                // catch it.
                view.loadUrl(url);
                return true;
            }

            // The post-payment redirect ends the page flow; the app then asks for the result.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url.contains(payment_request)) {
                    view.stopLoading();
                    new Progressdialog().unloader(mContext);
                    paymentStatusApi();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
    }

    /**
     * As a GET, payment_request_id goes in the query string.
     */
    private void paymentStatusApi() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(mActivity).setUrl(AppConstants.checkStatus).setMethodType(appConstants.Method_Get)
                .setParameters(getStatusParameters()).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        String status = "";
                        try {
                            // status stays "" when the reply cannot be parsed, which leads to the
                            // unsuccessful branch.
                            status = new JSONObject(response.toString()).getString("payment_status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only "credit", compared ignoring case, counts as a completed payment.
                        if ("credit".equalsIgnoreCase(status)) {
                            Toast.makeText(mContext, "Payment sucessful", Toast.LENGTH_SHORT).show();
                            new User_settings().setSubscriptionStatus(mContext, true);
                            startActivity(new Intent(mActivity, StudentHome.class));
                            mActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            // The host is finished through its static reference, so Back from
                            // StudentHome does not reach the login flow.
                            StudLoginRegistration.mActivity.finish();
                        } else {
                            // Any other status, including none, goes back to the package list
                            // through the host's updateScreen, which reuses an existing back stack
                            // entry when there is one.
                            Toast.makeText(mContext, "Payment unsucessful,please try again later", Toast.LENGTH_SHORT).show();
                            ((StudLoginRegistration) mActivity).updateScreen(new FrgSubscriptionListLogin(),
                                    getResources().getString(R.string.subscription_list));
                        }
                    }
                }).executeTaskWithParameter();
    }

    List<NameValuePair> getParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("package_id", package_id));
        return nameValuePairs;
    }

    List<NameValuePair> getStatusParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("payment_request_id", payment_request_id));
        return nameValuePairs;
    }
}
