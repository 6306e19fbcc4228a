/*
 * Hosts a WebView that first loads a list page from the arguments and can switch to another page
 * on demand. The title bar starts hidden; loadCommonH5 shows it with the given title and loads the
 * new address. Its back button hides the bar again and returns through the WebView history, or
 * reloads the list page when there is no history. Every load goes through fullUrl.
 */
package com.welronia.guestmgr.module.fragment.house;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.widget.ExtWebView;

/**
 * 房源页中的H5页面（二手房、特价房等）.
 * <p>
 * configUrl 给出服务器上的相对路径（已带 sessionId），加载时拼上网页服务器地址（AppContext.mWebDomain）；
 * loadCommonH5 在同一页面打开另一个H5（如新建房源），标题栏显示其标题，点返回回到列表页。
 */
public class CommonWebViewFragment extends BaseFragment {

    private static final String KEY_URL = "URL";

    private ExtWebView mWebView;
    private View mTitleBar;
    private TextView tvTitle;

    /**
     * 设置列表页地址，须在加入 FragmentManager 之前调用
     */
    public CommonWebViewFragment configUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        // The URL is kept in the arguments, not in a field, so it survives fragment recreation and
        // is read again in onViewCreated.
        setArguments(bundle);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_common_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = view.findViewById(R.id.layout_titlebar_base_2_wrapper);
        tvTitle = (TextView) view.findViewById(R.id.layout_titlebar_base_2_title);
        TextView tvLeft = (TextView) view.findViewById(R.id.layout_titlebar_base_2_left);
        tvLeft.setText("返回");
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        // Hidden for the list page; only loadCommonH5 shows it.
        mTitleBar.setVisibility(View.GONE);

        mWebView = (ExtWebView) view.findViewById(R.id.frag_common_webview_web);
        // Without arguments the path is empty, so only the web domain itself is loaded.
        mWebView.loadUrl(fullUrl(getArguments() == null ? "" : getArguments().getString(KEY_URL, "")));
    }

    /**
     * 在本页打开另一个H5页面并显示其标题
     */
    public void loadCommonH5(String url, String title) {
        // Calls made before the view exists or after onDestroyView are ignored.
        if (mWebView == null) {
            return;
        }
        tvTitle.setText(title);
        mTitleBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(fullUrl(url));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            // 回到列表页
            mTitleBar.setVisibility(View.GONE);
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mWebView.loadUrl(fullUrl(getArguments() == null ? "" : getArguments().getString(KEY_URL, "")));
            }
        }
    }

    private String fullUrl(String path) {
        // Both http and https addresses pass unchanged; any other path is appended to the web
        // domain as it is.
        if (path.startsWith("http")) {
            return path;
        }
        return AppContext.mWebDomain + path;
    }

    @Override
    public void onDestroyView() {
        // The WebView is detached from its parent before destroy and then nulled, so loadCommonH5
        // stops using it.
        if (mWebView != null) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
