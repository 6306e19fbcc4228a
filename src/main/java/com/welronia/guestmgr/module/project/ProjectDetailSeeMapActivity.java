/*
 * Shows a project's location in a WebView by loading a bundled map page with the coordinates from
 * the LATLNG extra that startAction supplies. The WebView is torn down in onDestroy.
 */
package com.welronia.guestmgr.module.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.widget.ExtWebView;

/**
 * 查看地图
 */
public class ProjectDetailSeeMapActivity extends BaseTitleBarActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProjectDetailActivity.Latlng2 latlng2 = (ProjectDetailActivity.Latlng2) getIntent().getParcelableExtra("LATLNG");
        mWebView = new ExtWebView(this);
        setContentView(mWebView);
        // The stored pair is swapped back: the url's x gets latlng2.y (the original gpxX) and y
        // gets latlng2.x (gpxY); a missing extra leaves latlng2 null and throws here.
        mWebView.loadUrl("file:///android_asset/baidumap.html?x=" + latlng2.y + "&y=" + latlng2.x);
        StatusBarUtil.applyBaseColor(this);

        setTitleBar("返回", "楼盘地址", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        getTitleBarHelper().getTvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebView();
    }

    /**
     * Blanks the page and clears history, then detaches the view from its parent before destroying
     * it.
     */
    private void clearWebView() {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView.clearCache(true);
            mWebView = null;
        }
    }

    /**
     * The only shown way to put the LATLNG extra that onCreate requires.
     */
    public static void startAction(Activity activity, ProjectDetailActivity.Latlng2 latlng2) {
        activity.startActivity(
                new Intent(activity, ProjectDetailSeeMapActivity.class)
                        .putExtra("LATLNG", latlng2)
        );
    }

}
