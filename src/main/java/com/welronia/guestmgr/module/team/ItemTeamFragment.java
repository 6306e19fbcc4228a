/*
 * Shows one page of team performance figures, for either departments or a project, in a
 * pull-to-refresh list whose first row is a summary of totals. Its arguments choose the kind
 * (TYPE), the request mark, the project or company id, and which pager page loads at once.
 * Pull-down, the state view's retry and a TEAM tab reselect event all go to getPerform, which
 * fetches page 1 and replaces the adapter data. Pull-up fetches the next page and appends it. The
 * shared currPage counter links these two paths, and tapping a team row opens its detail screen.
 */
package com.welronia.guestmgr.module.team;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.PerformApartBean;
import com.welronia.guestmgr.entity.PerfromBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.NewFunctionGuideDialog;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.RiseNumberTextView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 团队业绩页面的子fragment
 */
public class ItemTeamFragment extends BaseViewPagerFragment implements FragmentStateUtil.OnStateClickListner, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Lint-only constraint with source retention, naming the two values TYPE is compared with.
     * Nothing enforces it at run time, and getPerform treats any value other than PARTMENT as a
     * project.
     */
    @IntDef({PARTMENT, PROJECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PerformType {

    }

    public static final int PARTMENT = 1;
    public static final int PROJECT = 2;

    private View mView;

    FragmentStateUtil mStateUtil;
    private PullToRefreshListView mListView;

    TeamAdapter mAdapter;

    /**
     * Request mark, replaced by the MARK argument in onCreateView. It also picks which pager page
     * loads on creation, and only the page whose mark is "1" reacts to the tab-refresh event.
     */
    String markParam = "1";//标识

    private String ID;//项目ID
    private int TYPE;//1：部门业绩，其他：项目业绩
    /**
     * Index of the pager page shown first; onCreateView compares it with the mark.
     */
    private int INITITEM;
    private String firstOrgId;//公司id

    /**
     * Page of the last request. It is reset to 1 on refresh, advanced before each load-more, and
     * stepped back if that load-more fails.
     */
    private int currPage = 1;
    private String pageSize = "20";

    /**
     * Set only after the views exist, so InitData calls that arrive earlier make no request.
     */
    boolean canLoad = false;//是否能加载fragment

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered once (the pager may make the view again) and unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // getArguments() must be non-null; the fragment expects a bundle holding these five keys.
        markParam = getArguments().getString("MARK");
        ID = getArguments().getString("ID");
        INITITEM = getArguments().getInt("INITITEM");
        TYPE = getArguments().getInt("TYPE");
        firstOrgId = getArguments().getString("FirstOrgId");

        init(inflater);

        canLoad = true;

        // Loads at once only when this page is the pager's initial item: the mark minus one, or 3
        // when no mark is given. Example: MARK "2" matches INITITEM 1. A non-numeric mark makes
        // parseInt throw.
        if (INITITEM == (markParam == null ? 3 : (Integer.parseInt(markParam) - 1))) {
            InitData(true);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(AppEvent<AppConstant.TabType> event) {
        // A repeated TEAM tab selection refreshes only the page with mark "1"; setRefreshing shows
        // the header and drives the pull-down listener, which calls getPerform.
        if (event.type == AppEvent.Type.REFRESH_TAB_CHOSEN) {
            if (event.value == AppConstant.TabType.TEAM) {
                if ("1".equals(markParam)) {
                    mListView.setRefreshing();
                }
            }
        }
    }

    private void init(LayoutInflater inflater) {

        // Inflated without a parent, so no container layout params are applied here.
        mView = inflater.inflate(R.layout.fragment_team_pager, null);

        mStateUtil = new FragmentStateUtil(this, mView);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_team_pager_listview);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);

        mAdapter = new TeamAdapter();
        mListView.setAdapter(mAdapter);
    }

    //获取数据
    @Override
    protected void InitData(boolean isFirst) {


        // A request is made only when the base class reports a first call and the views already
        // exist; later calls leave the list as it is.
        if (isFirst && canLoad) {
            LogUtil.d("InitData" + this.getClass().getName());
            getPerform();//获取部门业绩
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    void getPerform() {
        // The blocking dialog is shown only for first-page loads; both callbacks dismiss it.
        showDialog();
        if (TYPE == PARTMENT) {//获取部门业绩
            getPartment(markParam);
        } else {
            //查看项目业绩时 请求接口
            getProject(markParam);
        }
    }


    /**
     * No dialog here; the pull-up footer shows progress until onRefreshComplete.
     */
    void loadMorePerform() {
        if (TYPE == PARTMENT) {//获取部门业绩
            loadMorePartment(markParam);
        } else {
            //查看项目业绩时 请求接口
            loadMoreProject(markParam);
        }
    }

    /**
     * 获取项目业绩信息
     * 刷新
     */
    private void getProject(String mark) {
        // A refresh always restarts from page 1, so the next load-more asks for page 2.
        currPage = 1;
        HttpAction.instance().doGetPerProjectPerform(getActivity(), ID, mark, currPage + "", pageSize, new HttpCallback<PerformApartBean>() {
            @Override
            public void onSuccess(PerformApartBean data) {
                dismissDialog();
                mListView.onRefreshComplete();

                // An empty first page switches to the empty-state view instead of the list.
                // Otherwise setData replaces every row with the summary plus this page.
                if (data == null || data.rows == null || data.rows.isEmpty()) {
                    mStateUtil.changeToNoProject();
                } else {
                    mStateUtil.changeToNormal();
                    mAdapter.setData(data);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                mListView.onRefreshComplete();

                AppMsgUtil.showAlert(getActivity(), msg);
                // Only transport or server failures switch to the no-network view; other codes
                // keep the current view and only show the alert.
                if (code.equals("CODE_IO") ||
                        code.equals("CODE_SOCTIMEOUT") ||
                        code.equals("CODE_CONNTIMEOUT") ||
                        code.equals("CODE_404") ||
                        code.equals("CODE_500") ||
                        code.equals("CODE_NET")) {
                    mStateUtil.changeToNoNet();
                }
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMoreProject(String mark) {
        // Advanced before the request and stepped back in onError. Example: a request for page 2
        // fails, currPage returns to 1, and the next pull asks for page 2 again.
        currPage++;
        HttpAction.instance().doGetPerProjectPerform(getActivity(), ID, mark, currPage + "", pageSize, new HttpCallback<PerformApartBean>() {
            @Override
            public void onSuccess(PerformApartBean data) {
                mListView.onRefreshComplete();

                if (data == null || data.rows == null || data.rows.isEmpty()) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    // New rows are appended after the existing ones; the summary row from the
                    // first page stays at index 0.
                    mAdapter.addData(data.rows);
                }
            }

            @Override
            public void onError(String code, String msg) {
                mListView.onRefreshComplete();
                currPage--;
                if (code.equals("CODE_IO") ||
                        code.equals("CODE_SOCTIMEOUT") ||
                        code.equals("CODE_CONNTIMEOUT") ||
                        code.equals("CODE_404") ||
                        code.equals("CODE_500") ||
                        code.equals("CODE_NET")) {
                    LogUtil.e("loadMoreProject error:" + msg);
                }
            }
        });
    }

    /**
     * 获取部门业绩
     */
    private void getPartment(String mark) {
        currPage = 1;
        // Department figures are requested by company id, not by the project ID.
        HttpAction.instance().doGetPerform(getActivity(), mark, firstOrgId, currPage + "", pageSize, new HttpCallback<PerformApartBean>() {
            @Override
            public void onSuccess(PerformApartBean data) {
                dismissDialog();
                mListView.onRefreshComplete();

                // Same empty-or-normal choice as the project refresh.
                if (data.rows == null || data.rows.isEmpty()) {
                    mStateUtil.changeToNoProject();
                } else {
                    mStateUtil.changeToNormal();
                    mAdapter.setData(data);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                mListView.onRefreshComplete();

                AppMsgUtil.showAlert(getActivity(), msg);
                if (code.equals("CODE_IO") ||
                        code.equals("CODE_SOCTIMEOUT") ||
                        code.equals("CODE_CONNTIMEOUT") ||
                        code.equals("CODE_404") ||
                        code.equals("CODE_500") ||
                        code.equals("CODE_NET")) {
                    mStateUtil.changeToNoNet();
                }
            }
        });
    }

    private void loadMorePartment(String mark) {
        currPage++;
        // Same page stepping as loadMoreProject, but against the department request.
        HttpAction.instance().doGetPerform(getActivity(), mark, firstOrgId, currPage + "", pageSize, new HttpCallback<PerformApartBean>() {
            @Override
            public void onSuccess(PerformApartBean data) {
                mListView.onRefreshComplete();

                if (data.rows == null || data.rows.isEmpty()) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                } else {
                    mAdapter.addData(data.rows);
                }
            }

            @Override
            public void onError(String code, String msg) {
                mListView.onRefreshComplete();
                currPage--;
                if (code.equals("CODE_IO") ||
                        code.equals("CODE_SOCTIMEOUT") ||
                        code.equals("CODE_CONNTIMEOUT") ||
                        code.equals("CODE_404") ||
                        code.equals("CODE_500") ||
                        code.equals("CODE_NET")) {
                    LogUtil.e("loadMorePartment error:" + msg);
                }
            }
        });
    }

    @Override
    public void OnStateClick() {
        // A retry from the state view, for example after a network failure, reloads page 1 with
        // the dialog.
        getPerform();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新
        getPerform();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMorePerform();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BuglyLog.v(ItemTeamFragment.class.getSimpleName(), "onItemClick: list.size==" + parent.getAdapter().getCount() + "  " + position + "  " + id);
        //前两项为刷新头和汇总头，不跳转
        if (position >= 2) {
            String ID;
            // Department rows open details with no project ID; project rows pass this page's ID.
            if (TYPE == PARTMENT) {
                ID = null;
            } else {
                ID = this.ID;
            }
            // A failed cast or lookup is reported to Bugly instead of crashing the tap.
            try {
                // position counts the list's header rows. getItem is asked of the list's own
                // adapter rather than mAdapter, so the same offset applies and position 2 gives
                // the first team row.
                PerfromBean teamInfo = (PerfromBean) parent.getAdapter().getItem(position);
                SalesPerformanceDetailsActivity.toSalesPerformanceDetailsActivity(getActivity(), teamInfo, ID, markParam, TYPE, -1);
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    }

    /**
     * listView
     */
    private class TeamAdapter extends BaseAdapter {
        /**
         * Index 0 always holds the summary row built in setData, and team rows follow from index
         * 1.
         */
        private List<PerfromBean> datas = new ArrayList<>();

        public void setData(PerformApartBean data) {
            datas.clear();

            // The summary is a PerfromBean holding only the four totals, so it can share one list
            // with the team rows.
            datas.add(new PerfromBean(data.customerTotal, data.consultTotal, data.visitTotal, data.dealTotal));

            datas.addAll(data.rows);

            notifyDataSetChanged();
        }

        public void addData(List<PerfromBean> data) {
            datas.addAll(data);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts, summary and team row; declaring both keeps ListView from recycling one
            // kind of view into the other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is chosen by view type, so a recycled view's tag matches the layout for
            // this position.
            ViewHolder holder = null;
            if (convertView == null) {
                if (getItemViewType(position) == 0) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layer_team_pager_header, null);
                    holder = new HeaderHolder(convertView);
                } else {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_list, null);
                    holder = new Holder(convertView);
                }
                convertView.setTag(holder);
            } else {
                if (getItemViewType(position) == 0) {
                    holder = (HeaderHolder) convertView.getTag();
                } else {
                    holder = (Holder) convertView.getTag();
                }
            }
            holder.setData(position);
            return convertView;
        }

        abstract class ViewHolder {
            public ViewHolder(View v) {
            }

            public abstract void setData(int position);
        }

        class Holder extends ViewHolder {
            TextView tvName;
            TextView tvTuoke;
            TextView tvBaobei;
            TextView tvDaofang;
            TextView tvDone;
            View vWrapper;

            public Holder(View v) {
                super(v);
                tvName = (TextView) v.findViewById(R.id.item_team_list_2);
                tvTuoke = (TextView) v.findViewById(R.id.item_team_list_3);
                tvBaobei = (TextView) v.findViewById(R.id.item_team_list_4);
                tvDaofang = (TextView) v.findViewById(R.id.item_team_list_5);
                tvDone = (TextView) v.findViewById(R.id.item_team_list_6);
                vWrapper = v.findViewById(R.id.item_team_list_wrapper);
            }

            @Override
            public void setData(int position) {
                //部门业绩显示拓客，项目业绩隐藏
                if (TYPE == 1) {
                    tvTuoke.setVisibility(View.VISIBLE);
                } else {
                    tvTuoke.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(datas.get(position).name)) {
                    tvName.setText("" + datas.get(position).name);
                }
                tvTuoke.setText("" + datas.get(position).customerTotal);
                tvDaofang.setText("" + datas.get(position).visitTotal);
                tvBaobei.setText("" + datas.get(position).consultTotal);
                tvDone.setText("" + datas.get(position).dealTotal);
                // Position 1 is the first team row; each time that row is bound, the guide dialog
                // is anchored to its wrapper view.
                if (position == 1) {
                    NewFunctionGuideDialog.show(9, getChildFragmentManager(), vWrapper, null);
                }
            }
        }

        class HeaderHolder extends ViewHolder {
            RiseNumberTextView tvDone;
            RiseNumberTextView tvCome;
            RiseNumberTextView tvReport;
            RiseNumberTextView tvTalk;
            View vTuoke;

            public HeaderHolder(View v) {
                super(v);
                tvDone = (RiseNumberTextView) v.findViewById(R.id.layout_team_pager_header_deal);
                tvCome = (RiseNumberTextView) v.findViewById(R.id.layout_team_pager_header_come);
                tvReport = (RiseNumberTextView) v.findViewById(R.id.layout_team_pager_header_baobei);
                tvTalk = (RiseNumberTextView) v.findViewById(R.id.layout_team_pager_header_tuoke);
                vTuoke = v.findViewById(R.id.team_header_tuoke);
            }

            @Override
            public void setData(int position) {
                //部门业绩显示拓客，项目业绩隐藏
                if (TYPE == 1) {
                    vTuoke.setVisibility(View.VISIBLE);
                } else {
                    vTuoke.setVisibility(View.GONE);
                }
                // Each total is given to its RiseNumberTextView with a duration of 250 and
                // started, so the header replays its numbers every time it is bound.
                tvDone.withNumber(datas.get(position).dealTotal).setDuration(250).start();
                tvCome.withNumber(datas.get(position).visitTotal).setDuration(250).start();
                tvReport.withNumber(datas.get(position).consultTotal).setDuration(250).start();
                tvTalk.withNumber(datas.get(position).customerTotal).setDuration(250).start();
            }
        }


    }
}
