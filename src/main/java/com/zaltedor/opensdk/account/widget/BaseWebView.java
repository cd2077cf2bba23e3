package com.zaltedor.opensdk.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The account centre's web view (customer-service page); a plain WebView that layouts can inflate. */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three constructors let layouts inflate it with or without a style attribute.
     */
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
