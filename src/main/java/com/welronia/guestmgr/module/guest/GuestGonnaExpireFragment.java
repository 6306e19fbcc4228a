/*
 * Shows one page of soon-to-expire customers as a pull-to-refresh list, fetched 20 per request.
 * The index from newInstanse picks the status sent to HttpAction (0 gives REPORTED, anything else
 * VISITED) and the unit shown in each row. The first load, a pull-down and a tap on the state view
 * all go through doGetExpiringList, which restarts at page 1 and replaces the rows. A pull-up goes
 * through loadMore, which asks for the next page and appends it. Tapping a row opens
 * AcceptGuestDetailActivity with that customer's id.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.CustomerListExpiring;
import com.welronia.guestmgr.entity.ExpiringInfo;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

public class GuestGonnaExpireFragment extends BaseViewPagerFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, FragmentStateUtil.OnStateClickListner, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private GonnaExpireAdapter mAdapter;
    FragmentStateUtil mStateUtil;
    private List<ExpiringInfo> list = new ArrayList<ExpiringInfo>();
    /**
     * Page index read from the arguments in onCreateView; it drives getStatus and the unit suffix
     * on each row.
     */
    private int viewPagerPosition = 0;
    /**
     * 1-based number of the last page requested; doGetExpiringList resets it to 1 and loadMore
     * raises it before each request.
     */
    private int currPage = 1;
    /**
     * Kept as a string because the request takes the page size as text.
     */
    private String pageSize = "20";

    public static GuestGonnaExpireFragment newInstanse(int i) {
        GuestGonnaExpireFragment fragment = new GuestGonnaExpireFragment();
        Bundle bundle = new Bundle();
        // The index is stored in the arguments under "item", which is the key onCreateView reads
        // back.
        bundle.putInt("item", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void InitData(boolean isFirst) {
        // Loads only when the fragment is visible and this is the first call; otherwise nothing is
        // fetched here.
        if (isVisible() && isFirst) {

            reloadData();
        }
    }

    // 重新加载的对话框
    private void reloadData() {
        showDialog();
        doGetExpiringList();
    }

    // 加载更多
    private void loadMore() {
        String status = getStatus();
        // The page number rises before the request, so with currPage at 1 this call asks for page
        // 2.
        currPage++;
        HttpAction.instance().doGetExpiringList(getActivity(), String.valueOf(currPage), pageSize, status,
                new HttpCallback<CustomerListExpiring>() {

                    @Override
                    public void onSuccess(CustomerListExpiring data) {
                        // The pull spinner is stopped on every success, whether or not rows came
                        // back.
                        if (mListView != null)
                            mListView.onRefreshComplete();
                        // 判断为没有更多数据
                        if (data == null || data.pageBean == null || data.pageBean.val == null || data.pageBean.val.size() == 0) {
                            // A null body, a missing pageBean, a null list or an empty list all
                            // count as the end of the data; the toast is skipped when the fragment
                            // has no activity.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        } else {
                            // A non-empty page is appended after the rows already shown.
                            mAdapter.addData(data.pageBean.val);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        if (getActivity() != null && mListView != null) {
                            mListView.onRefreshComplete();
                        }
                    }

                });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first page starts loading here; the index was already read in onCreateView,
        // which runs before this callback.
        if (viewPagerPosition == 0) {
            InitData(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPagerPosition = getArguments().getInt("item");


        return inflater.inflate(R.layout.fragment_guest_gonna_expire_pager, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_guest_gonna_expire_listview);
        // The adapter reads and writes its own inner list, so rows do not end up in the list
        // passed here.
        mAdapter = new GonnaExpireAdapter(getActivity(), list);

        mListView.setAdapter(mAdapter);
        // BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // This fragment is passed in and implements the helper's OnStateClickListner, whose
        // OnStateClick reloads the data.
        mStateUtil = new FragmentStateUtil(this, view);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        showDialog();
        doGetExpiringList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }


    private void doGetExpiringList() {
        String status = getStatus();
        // Resetting to 1 makes a later loadMore continue from page 2.
        currPage = 1;
        HttpAction.instance().doGetExpiringList(getActivity(), String.valueOf(currPage), pageSize, status,
                new HttpCallback<CustomerListExpiring>() {
                    @Override
                    public void onSuccess(CustomerListExpiring data) {

                        dismissDialog();
                        mListView.onRefreshComplete();
                        // Only a non-empty page replaces the rows, and setData clears the old rows
                        // before adding the new ones.
                        if (data != null && data.pageBean != null && data.pageBean.val != null && data.pageBean.val.size() > 0) {

                            LogUtil.e(data.pageBean.totalCount);
                            mAdapter.setData(data.pageBean.val);
                        }

                        // A missing or empty level at any point in the response switches the state
                        // helper to its no-person state.
                        if (data == null || data.pageBean == null || data.pageBean.val == null || data.pageBean.val.size() == 0) {
                            mStateUtil.changeToNoPerson();
                        }
                    }


                    @Override
                    public void onError(String code, String msg) {

                        // An error shows the server message as an alert, then closes the dialog
                        // and stops the pull spinner.
                        AppMsgUtil.showAlert(getActivity(), msg);
                        dismissDialog();
                        mListView.onRefreshComplete();
                    }


                });
    }

    private String getStatus() {
        String status;
        // Page 0 requests REPORTED customers; any other index requests VISITED.
        if (viewPagerPosition == 0) {
            status = "REPORTED";
        } else {
            status = "VISITED";
        }
        return status;
    }

    @Override
    public void OnStateClick() {

        reloadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's positions run one ahead of the adapter's, so a tap on the first row
        // arrives as 1 and reads index 0 of getData, the adapter's inner list.
        AcceptGuestDetailActivity.startAction(getActivity(), mAdapter.getData().get(position - 1).customerBaseId);
    }

    private class GonnaExpireAdapter extends BaseDataAdapter<ExpiringInfo> {

        /**
         * Shadows the list given to the constructor: count, lookup and binding all use this list,
         * and only setData and addData fill it.
         */
        private List<ExpiringInfo> list = new ArrayList<ExpiringInfo>();

        public GonnaExpireAdapter(Context context, List<ExpiringInfo> list) {
            super(context, list);
        }


        public void setData(List<ExpiringInfo> data) {
            list.clear();
            addData(data);
        }

        public List<ExpiringInfo> getData() {
            return list;
        }

        public void addData(List<ExpiringInfo> data) {
            // Null or empty input adds nothing, but the adapter still notifies so the list
            // redraws.
            if (data != null && data.size() > 0) {
                list.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public ExpiringInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A row is inflated and given a Holder only when no recycled view is offered;
            // otherwise the Holder stored in the view's tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guest_gonna_expire, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.setData(position);
            return convertView;
        }

        class Holder extends ViewHolder {

            TextView tvCustomName;
            TextView tvBuildingName;
            TextView tvMobile;
            TextView tvHours;

            public Holder(View v) {
                super(v);

                tvCustomName = (TextView) v.findViewById(R.id.item_guest_gonna_expire_customer);
                tvBuildingName = (TextView) v.findViewById(R.id.item_guest_gonna_expire_building);
                tvMobile = (TextView) v.findViewById(R.id.item_guest_gonna_expire_mobile);
                tvHours = (TextView) v.findViewById(R.id.item_guest_gonna_expire_hours);
            }

            @Override
            public void setData(int position) {

                ExpiringInfo bean = list.get(position);
                tvCustomName.setText(bean.name);
                tvBuildingName.setText(bean.buildingName);
                tvMobile.setText(bean.mobile);
                // The unit depends on the page: an hours suffix on page 0 and a days suffix on
                // other pages, both appended to the same expiringHours value.
                if (viewPagerPosition == 0) {
                    tvHours.setText(bean.expiringHours + "小时");
                } else {
                    tvHours.setText(bean.expiringHours + "天");
                }
            }
        }

    }

}
