/*
 * Configures a WebView once in its constructor so pages can run scripts and use DOM storage, and
 * so followed links load in this view.
 */
package com.welronia.guestmgr.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for local pages such as the map page: JavaScript and DOM storage on, and links open in
 * the view itself instead of a browser.
 */
public class ExtWebView extends WebView {

    public ExtWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ExtWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Without a client set, a WebView hands link navigation to another app; an empty
        // WebViewClient keeps it here.
        setWebViewClient(new WebViewClient());
    }
}
