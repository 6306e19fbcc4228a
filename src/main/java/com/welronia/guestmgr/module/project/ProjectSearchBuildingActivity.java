/*
 * Searches projects by keyword and shows the results in a paged pull-to-refresh list, where a tap
 * opens a project detail screen. Pressing the keyboard's search action stores the trimmed text in
 * search and loads page 1. Pull-down reloads page 1 and pull-up loads the next page, all through
 * searchProjectList. That request shares mCurrentPage and list with its callbacks: a success
 * replaces or extends list and sets which pull directions are allowed, and an error rolls the page
 * counter back.
 */
package com.welronia.guestmgr.module.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.entity.ProjectBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectSearchBuildingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Carries the delayed keyboard request; onDestroy clears it so it cannot run after the
     * activity is gone.
     */
    private Handler handler = new Handler();

    private PullToRefreshListView searchListview;
    private ProjectAdapter myAdapter;
    /**
     * The 1-based page last requested; pull-up raises it before the request and onError lowers it
     * again.
     */
    private int mCurrentPage = 1;
    /**
     * Page size sent to the server; a page of exactly this many rows is taken to mean more rows
     * may follow.
     */
    private final int mPerPageTotal = 10;

    private EditText etSearch;
    private TextView tvCancel;// 返回
    /**
     * The last submitted query; pull-down and pull-up reuse it, not whatever is in the box now.
     */
    private String search = "";
    private FragmentStateUtil mStateUtil;
    /**
     * Shared with the adapter, so the callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private List<ProjectBean> list = new ArrayList<>();

    /**
     * The bundle goes to startActivity as activity options, not as intent extras.
     */
    public static void launch(Activity activity, Bundle bundle) {
        ActivityCompat.startActivity(activity,
                new Intent(activity, ProjectSearchBuildingActivity.class),
                bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_right:
                onBackPressed();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_search);
        StatusBarUtil.applyBaseColor(this);
        initView();
    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        searchListview = (PullToRefreshListView) $(R.id.guest_search_listview);
        tvCancel = (TextView) $(R.id.layout_titlebar_base_2_right);

        etSearch = (EditText) $(R.id.guest_titlebar_base_search);
        setOnRippleClickListener(tvCancel,
                getResources().getColor(android.R.color.white));

        searchListview.setOnRefreshListener(this);
        // No pulling before the first search, since there is no query to reload yet.
        searchListview.setMode(PullToRefreshBase.Mode.DISABLED);
        searchListview.setAdapter(myAdapter = new ProjectAdapter(this, list));
        searchListview.setOnItemClickListener(this);
        mStateUtil = new FragmentStateUtil(null, $(R.id.guest_search_wrapper));

        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();

        etSearch.setOnEditorActionListener(this);

        // Opens the keyboard 300 ms after setup, on the field that has just taken focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 唤醒键盘
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch, 0);

            }
        }, 300);
    }


    private void searchProjectList() {
        HttpAction.instance().doGetProjectList(this, search, mCurrentPage, mPerPageTotal, null, null, null, new HttpCallback<List<ProjectBean>>() {


            @Override
            public void onSuccess(List<ProjectBean> data) {
                searchListview.onRefreshComplete();
                dismissDialog();
                // Page 1 replaces the rows; later pages append to them.
                if (mCurrentPage == 1) {
                    list.clear();
                }
                if (data != null) {
                    list.addAll(data);
                }
                myAdapter.notifyDataSetChanged();
                if (list.isEmpty() && (data == null || data.isEmpty())) {
                    mStateUtil.changeToNoProject();
                    searchListview.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    mStateUtil.changeToNormal();
                    // A full page, for example 10 rows, enables pull-up for the next page; 7 rows
                    // means the end was reached, so only pull-down stays.
                    if (data != null && data.size() == mPerPageTotal) {
                        searchListview.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        searchListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                searchListview.onRefreshComplete();
                dismissDialog();
                // Undoes the increment made for a failed pull-up, so the same page is requested
                // again next time. A failed page-1 load sets the counter to the last page still
                // shown, so a pull-up appends after the rows already in the list.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                } else {
                    // Example: with 25 rows shown, 25 / 10 = 2; with 5 rows shown, max(1, 0) = 1.
                    mCurrentPage = Math.max(1, list.size() / mPerPageTotal);
                }
                AppMsgUtil.showAlert(ProjectSearchBuildingActivity.this, msg);
                // Only these transport and server codes switch to the no-network view; any other
                // code just shows the alert.
                if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
                    mStateUtil.changeToNoNet();
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail id comes from the adapter's getItemId for the tapped position, not from the
        // id argument.
        ProjectDetailActivity.startAction(this, parent.getAdapter().getItemId(position));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search = etSearch.getText().toString().trim();
            // Blank or whitespace-only input is refused with an alert and true, and the previous
            // results stay.
            if (search.length() == 0) {
                AppMsgUtil.showAlert(this, "请输入搜索内容");
                return true;
            }
            showDialog();
            mCurrentPage = 1;
            // Pull-up stays off until the new search answers, so its pages are never appended to
            // the rows of the last search.
            searchListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            searchProjectList();
        }
        // Returning false leaves the action unconsumed, so the default handling for it still runs.
        return false;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mCurrentPage = 1;
        searchProjectList();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; a failure is undone in onError.
        mCurrentPage++;
        searchProjectList();
    }
}
