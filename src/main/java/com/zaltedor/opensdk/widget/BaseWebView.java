package com.zaltedor.opensdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view the SDK's pages (operating activities) show in: JavaScript and DOM storage on, links
 * stay inside the view.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        setUp();
    }

    /**
     * The two-argument constructor is the one layout inflation calls.
     */
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a client set, links load in this view instead of being handed to the browser.
        setWebViewClient(new WebViewClient());
    }
}
