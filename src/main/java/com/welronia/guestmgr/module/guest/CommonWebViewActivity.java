/*
 * A full-screen WebView screen driven by the extras described on the class. The title bar shows
 * page_title or, when that is empty, each title the page reports through the WebChromeClient.
 * Back, from the bar or the system key, walks the WebView history before it closes the screen.
 * Only the map page gets the JavaScript bridge, whose callback sets the result and finishes the
 * screen.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.widget.ExtWebView;

/**
 * 通用H5页面.
 * <p>
 * Extras: "h5_url" 服务器上的相对路径（或完整地址），加载时拼上网页服务器地址（AppContext.mWebDomain）；"page_title" 标题，
 * 为空时用网页自己的标题；"h5_type" 为 "map_local" 时是选择位置的地图页，页面通过 JS 对象
 * {@value #JS_NAME} 的 sendLocation(json) 交回所选位置，本页以 RESULT_OK 和 extra "send_location" 结束。
 */
public class CommonWebViewActivity extends BaseTitleBarActivity {
    /**
     * Compared against the h5_type extra; no other type value changes how the screen behaves.
     */
    public static final String H5_TYPE_MAP_LOCAL = "map_local";
    /**
     * 页面调用的 JS 对象名
     */
    public static final String JS_NAME = "guestmgr";

    private ExtWebView mWebView;
    private String mPageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        StatusBarUtil.applyBaseColor(this);
        mPageTitle = getIntent().getStringExtra("page_title");
        setTitleBar("返回", mPageTitle, null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);

        mWebView = (ExtWebView) $(R.id.activity_common_webview_web);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Checked on every title report, so without page_title the bar follows each new
                // page's title as the user navigates.
                if (TextUtils.isEmpty(mPageTitle)) {
                    setTitleText(title);
                }
            }
        });
        if (H5_TYPE_MAP_LOCAL.equals(getIntent().getStringExtra("h5_type"))) {
            // Registered only for the map page, so other pages have no such object to call. It is
            // added before loadUrl, so the first page already sees it.
            mWebView.addJavascriptInterface(new LocationBridge(), JS_NAME);
        }
        mWebView.loadUrl(fullUrl(getIntent().getStringExtra("h5_url")));
    }

    private String fullUrl(String path) {
        // A missing extra becomes an empty path, which loads just the web domain.
        if (path == null) {
            path = "";
        }
        // Absolute http(s) and file: addresses pass unchanged; anything else counts as relative to
        // the web domain.
        if (path.startsWith("http") || path.startsWith("file:")) {
            return path;
        }
        return AppContext.mWebDomain + path;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from the layout before destroy and then nulled, so onBackPressed
        // no longer touches it.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * 地图页交回所选位置（MapEntry 的 JSON）
     */
    private class LocationBridge {
        @JavascriptInterface
        public void sendLocation(final String location) {
            // JavaScript interface calls arrive on a WebView background thread, so setting the
            // result and finishing are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    // The JSON string is passed on unparsed, and the caller reads it from the
                    // send_location extra.
                    data.putExtra("send_location", location);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
