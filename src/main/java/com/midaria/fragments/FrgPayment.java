/*
 * Runs an in-app payment for the package id passed in the fragment arguments. Once the activity is
 * created, it hides StudentHome's alert image, configures the WebView and posts the package id to
 * the server. The JSON reply supplies a page address, which is loaded into the WebView, and a
 * payment request id, which is kept in a field. A spinner shown after loading starts is dismissed
 * when a page finishes. When a page that starts loading contains the redirect path, loading stops,
 * the static paymentmode flag is set, and the request id is handed to a new FrgSubscriptionList
 * through StudentHome.updateScreen.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgPayment extends Fragment {
    View view;
    private Activity mActivity;
    private Context mContext;
    String package_id="";
    WebView webview;
    ProgressDialog mProgressDialog;
    String redirect="http://app-host.example/public/payment-done";
    String payment_data,payment_id;
    /**
     * Matched as a substring of each starting page URL, not as a whole address.
     */
    String payment_request="/redirect-after-payment";
    String payment_request_id;
    /**
     * Static, so it is shared across instances; this class only ever sets it to true.
     */
    public static boolean paymentmode=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.frg_payment, null);
        mContext= getActivity();
        mActivity=getActivity();
        Bundle args=getArguments();
        // Without arguments, package_id stays an empty string and is still sent in the request.
        if(args!=null){
            package_id=args.getString("package_id");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext= getActivity();
        // alert_img is a static view on StudentHome, so this changes the activity's widget
        // directly.
        StudentHome.alert_img.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        AppConstants constants=new AppConstants();
        webview = (WebView) view.findViewById(R.id.webview);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Overview mode with a wide viewport scales the page to the screen width, and built-in
        // zoom lets the user pinch to enlarge it.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setBuiltInZoomControls(true);

      new AsyncController(mActivity).setUrl(AppConstants.instaMojo).setMethodType(constants.Method_Post)
              .setParameters(getParameters()).setHeaderStatus(true).setProgressVisibility(true,constants.load_msg)
              .setListener(new AsyncResponseListener() {
          @Override
          public void onAsyncResponseListener(Object response) {
              System.out.println(response.toString());
              try {
                  JSONObject jsonObject=new JSONObject(response.toString());
                  // A missing "data" or "payment_request_id" key throws JSONException, so nothing
                  // is loaded and the server error alert is shown instead.
                  payment_data=jsonObject.getString("data");
                  payment_request_id=jsonObject.getString("payment_request_id");
                  webview.loadUrl(payment_data);
                  // A new spinner is created on each successful reply, and the client's
                  // onPageFinished dismisses it.
                  mProgressDialog = new ProgressDialog(mContext, R.style.ProgressDialogue);
                  mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                  mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                  mProgressDialog.setTitle("");
                  mProgressDialog.setMessage("Loading...");
                  mProgressDialog.setIndeterminate(false);
                  mProgressDialog.show();
              } catch (JSONException e) {
                  e.printStackTrace();
                  new Utility().showCustomAlert(mContext, new AppConstants().server_error);
              }
          }
      }).executeTaskWithParameter();
        webview.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


                Log.i("payment", "onPageFinished: " + url);

                    // onPageFinished can fire more than once, redirects included, so the isShowing
                    // check keeps later calls from dismissing a dialog that is already closed.
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }


            }

            public void onReceivedSslError(WebView view) {

                Log.e("Error", "Exception caught!");
            }

                @Override
                public boolean shouldOverrideUrlLoading (WebView view, String url){
                // Every link is loaded in this same WebView and true is returned, so navigation
                // stays inside the fragment instead of passing to an external browser.
                view.loadUrl(url);
                    Log.i("payment", "shouldOverrideUrlLoading: " + url);
                    return true;
                }

            // Intercept the post-payment redirect and hand over to the subscription list
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Stopping the load keeps the redirect page from rendering, and the saved
                // payment_request_id reaches the subscription list through its arguments.
                if(url.contains(payment_request)){
                    view.stopLoading();
                    {
                        paymentmode=true;
                        FrgSubscriptionList frgsubscription=new FrgSubscriptionList();
                        Bundle args=new Bundle();
                        args.putString("payment_request_id",payment_request_id);
                        frgsubscription.setArguments(args);

                        ((StudentHome) getActivity()).updateScreen(frgsubscription, getResources().getString(R.string.payment));
                    }
                }
                else {

                    super.onPageStarted(view, url, favicon);
                    Log.i("payment", "onPageStarted: " + url);
                    System.out.println("Page Started" + url);
                }


            }


        });
    }
    /**
     * Builds the POST body, and only package_id is added to it.
     */
    List<NameValuePair> getParameters() {
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String version = Integer.toString(Build.VERSION.SDK_INT);
         List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("package_id", package_id));


        return nameValuePairs;
    }

}
