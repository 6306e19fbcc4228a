/*
 * Shows one page of the user's performance figures inside a view pager, loading a single summary
 * record from the server into a pull-to-refresh list. The page index passed in the POSITION
 * argument picks the query mark sent with the request. onCreateView only inflates the layout and
 * sets canLoad; the list is wired and first loaded from InitData, which the first page triggers
 * itself in onActivityCreated. A pull and a retry from the state view both end in the same
 * request, and both of its callbacks dismiss the dialog and stop the refresh before updating the
 * list or the state view.
 */
package com.welronia.guestmgr.module.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.PerformApartBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 业绩viewpage的item
 */
public class ItemUserPerformanceFragment extends BaseViewPagerFragment implements PullToRefreshBase.OnRefreshListener<ListView>, FragmentStateUtil.OnStateClickListner {

    /**
     * Set once the layout is inflated. InitData refuses to build the list before then, because
     * init looks up views inside mView.
     */
    private boolean canLoad = false;
    PullToRefreshListView mListView;
    /**
     * Backing list shared with the adapter. setPerform replaces its contents with one row on each
     * successful response.
     */
    List<PerformApartBean> list = new ArrayList();
    PerformanceAdapter mAdapter;
    private View mView;
    private FragmentStateUtil mStateUtil;
    private int mPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs an arguments bundle; a missing POSITION key reads as 0, which makes
        // this the first page.
        mPosition = getArguments().getInt("POSITION");
        mView = inflater.inflate(R.layout.fragment_user_perform_page, null);
        canLoad = true;
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPosition == 0) {//第一个标签默认加载
            InitData(true);
        }
    }

    @Override
    protected void InitData(boolean isFirst) {
        // Runs only when isFirst is true and the view exists, so a call with isFirst false does
        // nothing. init must come before reloadData because the request callbacks use mListView,
        // mAdapter and mStateUtil.
        if (isFirst && canLoad) {
            init();
            reloadData();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull reloads without the progress dialog that reloadData shows.
        getPerform();
    }

    void init() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_user_perform_pager_listview);
        mListView.setOnRefreshListener(this);
        mAdapter = new PerformanceAdapter(getActivity(), list);
        mListView.setAdapter(mAdapter);
        mListView.setClickable(false);
        // Created last, after the list is wired. The request callbacks switch it between its
        // normal and no-network views.
        mStateUtil = new FragmentStateUtil(this, mView);
    }

    void reloadData() {
        showDialog();
        getPerform();
    }

    void getPerform() {
        String mark = null;
        // Maps the page index to the query mark: page 0 sends "1", page 1 sends "2" and page 2
        // sends "3". Page 3 and any other index leave mark null.
        switch (mPosition) {
            case 0:
                mark = "1";
                break;
            case 1:
                mark = "2";
                break;
            case 2:
                mark = "3";
                break;
            case 3:
                mark = null;
                break;
        }
        HttpAction.instance().doGetMyPerform(getActivity(), mark, new HttpCallback<PerformApartBean>() {
            @Override
            public void onSuccess(PerformApartBean data) {
                dismissDialog();
                mListView.onRefreshComplete();
                setPerform(data);
                // Returns the page to its normal view, which clears a no-network state left by an
                // earlier failure.
                mStateUtil.changeToNormal();
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                mListView.onRefreshComplete();
                AppMsgUtil.showAlert(getActivity(), msg);
                // Only transport and server failures (I/O, socket or connect timeout, 404, 500, no
                // network) switch to the no-network view. Other codes only show the message.
                if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT") || code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404") || code.equals("CODE_500") || code.equals("CODE_NET")) {
                    mStateUtil.changeToNoNet();
                }
            }
        });
    }

    void setPerform(PerformApartBean data) {
        // Clearing first keeps exactly one row, so repeated refreshes do not stack summaries.
        list.clear();
        // Copies the four totals from the response into a fresh bean that becomes the single row.
        list.add(new PerformApartBean(data.consultTotal, data.dealTotal, data.customerTotal, data.visitTotal));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnStateClick() {
        reloadData();
    }

    private class PerformanceAdapter extends BaseDataAdapter<PerformApartBean> {
        public PerformanceAdapter(Context context, List<PerformApartBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_user_performance, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.setData(position);
            return convertView;
        }

        class Holder extends BaseDataAdapter<PerformApartBean>.ViewHolder {
            private TextView tuoke, baobei, daofang, chengjiao;

            public Holder(View v) {
                super(v);
                tuoke = (TextView) v.findViewById(R.id.user_performance_tuoke);
                baobei = (TextView) v.findViewById(R.id.user_performance_baobei);
                daofang = (TextView) v.findViewById(R.id.user_performance_daofang);
                chengjiao = (TextView) v.findViewById(R.id.user_performance_chengjiao);
            }

            @Override
            public void setData(int position) {
                tuoke.setText(mList.get(position).customerTotal + "");
                baobei.setText(mList.get(position).consultTotal + "");
                daofang.setText(mList.get(position).visitTotal + "");
                chengjiao.setText(mList.get(position).dealTotal + "");
            }
        }
    }
}
