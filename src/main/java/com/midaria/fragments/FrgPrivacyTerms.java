/*
 * Shows the privacy policy page in a WebView, loading it from a fixed URL with JavaScript enabled.
 * A progress loader is shown from the moment loading starts until the WebViewClient reports that
 * the page has finished.
 */
package com.midaria.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midaria.R;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;

public class FrgPrivacyTerms extends Fragment {
    View view;

    private Context mContext;

    WebView webview;
    int page_id;

    String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    String data ="<h1 class=\\\"specials\\\" style=\\\"padding-left:10px\\\">Privacy and Cookies</h1>\\r\\n\\r\\n<p>Your privacy is important to us. We value your trust and are committed to protecting and safeguarding any personal information you give us. This document, which we update from time to time, describes how we use and process your personal data and how we use cookies. It also tells you how you can contact us if you have questions about your personal information.</p>\\r\\n\\r\\n<p>Booking.com offers online travel-related services through its own websites and mobile apps and through other online platforms such as partners&rsquo; websites and social media. The information that follows applies to all of these platforms. Booking.com may amend the Privacy and Cookies Policy from time to time, so visit this page regularly to stay up to date. If you disagree with this Privacy and Cookies Policy, you should discontinue using our services.</p>\\r\\n";

    /**
     * Shared by initView, which shows the loader, and the WebViewClient callback, which hides it,
     * so both act on the same dialog.
     */
    Progressdialog progressdialog = new Progressdialog();
    String url = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        view = inflater.inflate(R.layout.frg_privacy_terms, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        initView();
    }

    /**
     * mContext must already be set, since the loader is shown with it before the page is
     * requested.
     */
    void initView() {

        url = "http://app.example/privacy-policy";

        webview = view.findViewById(R.id.webview);
        // SINGLE_COLUMN lays content out to the view's width; the consumed long press and disabled
        // long-click block text selection.
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setScrollContainer(false);
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webview.setLongClickable(false);

        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        progressdialog.loader(mContext, new AppConstants().load_msg);

        // Clearing the cache, including disk files, means each visit fetches the page afresh.
        // loadUrl returns before the page loads, so the client set just after it still receives
        // onPageFinished.
        webview.clearCache(true);
        webview.loadUrl(url);
        // Hide the loader once the page has finished loading
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressdialog.unloader(mContext);
            }
        });
    }
}
