/*
 * Shows one view-pager tab of customers fetched page by page from the server, with pull-down
 * refresh, pull-up paging, a dial button per row and row selection. The tab index from the "item"
 * argument and the intent type set through setHouseStyle together choose the status string sent
 * with each list request. refresh replaces the adapter's rows and switches the state view between
 * normal, empty and no-network, while loadMore appends the next page and rolls the page counter
 * back when nothing arrives. A tapped row is converted to a Customer and handed to a host activity
 * that collects customers, or else opens a detail screen whose result can trigger a reload.
 * mCurrentPage, mGuestName and mHouseStyle are shared by every request path, so they must be set
 * before refresh or loadMore runs.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.CustomerListResultBeanNew;
import com.welronia.guestmgr.entity.CustomerNew;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.guest.AddGuestActivity;
import com.welronia.guestmgr.module.guest.GuestAddReportListActivity;
import com.welronia.guestmgr.module.guest.GuestBatchReportActivity;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemGuestFragmentNew extends BaseViewPagerFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, FragmentStateUtil.OnStateClickListner {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against
     * REQUESTCODE_GUESTDETAIL to decide on a reload.
     */
    public final static int REQUESTCODE_GUESTADD = 1;
    public final static int REQUESTCODE_GUESTDETAIL = 2;
    private PullToRefreshListView mPullToRefreshListView;
    private FragmentStateUtil mStateUtil;
    private String mGuestName;
    /**
     * -1 means no intent type has been set yet; getStatus returns null for it and each request
     * shows an info message.
     */
    private int mHouseStyle = -1;
    private int viewPagerPosition = 0;//用于标示未录入,已录入等类型
    /**
     * One-based page number, sent as text; reset to 1 by every full refresh and moved by pull-up
     * paging.
     */
    private int mCurrentPage = 1;
    private String pageSize = "20";//每页显示条数
    private boolean isShowDialog = true;
    private boolean isBatchReport = false;

    private Map<Integer, Customer> selectCustomers;
    private ItemGuestFragmentNewAdapter adapter;
    private boolean clickOne = true;

    /**
     * "item" is the tab index that onCreateView copies into viewPagerPosition, which drives
     * getStatus and the empty-state choice.
     */
    public static ItemGuestFragmentNew newInstance(int item, String arg) {
        ItemGuestFragmentNew fragment = new ItemGuestFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt("item", item);
        bundle.putString("arg", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 设置意向类型
     */
    public void setHouseStyle(int houseStyle) {
        mHouseStyle = houseStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so the same adapter and its rows are reattached
        // when the view is recreated.
        adapter = new ItemGuestFragmentNewAdapter();
    }

    @Override
    public void onClick(View v) {
        // The phone image's tag holds the unmasked mobile number stored by ItemHolderView.setData,
        // so dialing uses the real number while the row shows the masked one.
        if (v.getId() == R.id.item_new_guest_phone_img) {
            String mobile = (String) v.getTag();
            if (!TextUtils.isEmpty(mobile)) {
                AndroidUtil.showDial(getActivity(), mobile);//号码拨打
            }
        }
        super.onClick(v);
    }


    @Override
    protected void InitData(boolean isFirst) {
        clickOne = true;
        // Loads only on the first call while the fragment is visible; later calls just reset
        // clickOne.
        if (isVisible() && isFirst) {
            reloadData();
        }
    }

    @Override
    public void refreshData() {
        // isFirst comes from the base class; the reload runs only once it is false, so a
        // first-time visit goes through InitData instead.
        if (!isFirst) {
            reloadData();
        }
    }

    /**
     * Any full reload restarts at page 1 so the adapter's setData replaces rather than mixes
     * pages.
     */
    private void reloadData() {
        mCurrentPage = 1;
        showDialog();
        refresh();
    }


    /**
     * Maps tab index and intent type to a server status; styles 1 and 2 give the same value, and
     * tab 3 gives "DEAL" for every style. For example tab 1 with style 0 yields "REPORTED", while
     * an unknown tab or style -1 yields null.
     */
    @Nullable
    private String getStatus() {
        String status = null;
        switch (viewPagerPosition) {
            case 0:
                if (mHouseStyle == 0) {
                    status = "NO_REPORT";
                } else if (mHouseStyle == 1) {
                    status = "NO_VISITEDHOUSE";
                } else if (mHouseStyle == 2) {
                    status = "NO_VISITEDHOUSE";
                }
                break;
            case 1:
                if (mHouseStyle == 0) {
                    status = "REPORTED";
                } else if (mHouseStyle == 1) {
                    status = "VISITEDHOUSE";
                } else if (mHouseStyle == 2) {
                    status = "VISITEDHOUSE";
                }
                break;
            case 2:
                if (mHouseStyle == 0) {
                    status = "VISITED";
                } else if (mHouseStyle == 1) {
                    status = "SUBSCRIPTION";
                } else if (mHouseStyle == 2) {
                    status = "SUBSCRIPTION";
                }
                break;
            case 3:
                if (mHouseStyle == 0) {
                    status = "DEAL";
                } else if (mHouseStyle == 1) {
                    status = "DEAL";
                } else if (mHouseStyle == 2) {
                    status = "DEAL";
                }
                break;

        }

        return status;
    }

    @Override
    public void refreshFragmentData(String... parmas) {
        // parmas[0] is the name filter and parmas[1] the dialog flag; a missing second value keeps
        // the flag from the previous call, so ("A", "false") followed by ("B") still shows no
        // dialog.
        if (parmas != null && parmas.length > 0) {
            mGuestName = parmas[0];
        }
        mCurrentPage = 1;
        if (parmas != null && parmas.length > 1) {
            isShowDialog = "true".equals(parmas[1]) ? true : false;
        }
        if (isShowDialog) {
            showDialog();
        }
        refresh();
    }

    /**
     * Called after onPullUpToRefresh has already advanced mCurrentPage, so this requests the next
     * page and appends it.
     */
    private void loadMore() {

        // The message only informs; the request below is still sent, with "-1" as the style text.
        if (-1 == mHouseStyle) {
            AppMsgUtil.showInfo(getActivity(), "意向类型错误");
        }
        HttpAction.instance().doGetCustomerListNew(getActivity(), mCurrentPage + "", mGuestName, getStatus(), mHouseStyle + "", pageSize, new HttpCallback<CustomerListResultBeanNew>() {
            @Override
            public void onSuccess(CustomerListResultBeanNew data) {
                // The callback may arrive after the fragment is detached, so nothing touches views
                // or the activity unless it is still attached.
                if (getActivity() != null) {
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    if (data != null && data.dtoList != null && 0 != data.dtoList.size()) {
                        adapter.addData(data.dtoList);
                    } else {
                        // An empty page undoes the earlier increment, so after page 2 loaded and
                        // page 3 comes back empty the counter is back at 2 and the next pull asks
                        // for 3 again.
                        mCurrentPage--;
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                if (getActivity() != null) {
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.onRefreshComplete();
                    }
                    // A failed page also undoes the increment so the same page is retried on the
                    // next pull.
                    mCurrentPage--;
                    // code must be non-null here; network-type codes are only logged, and the list
                    // keeps its rows.
                    if (code.equals("CODE_IO") ||
                            code.equals("CODE_SOCTIMEOUT") ||
                            code.equals("CODE_CONNTIMEOUT") ||
                            code.equals("CODE_404") ||
                            code.equals("CODE_500") ||
                            code.equals("CODE_NET")) {
                        LogUtil.d("itemGuestFragment load more error" + code + "msg:" + msg);
                    }
                }
            }
        });
    }

    public void refresh() {
        if (-1 == mHouseStyle) {
            AppMsgUtil.showInfo(getActivity(), "意向类型错误");
        }
        // Requests are sent only after onCreateView has bound the list, because both callbacks
        // touch the list and mStateUtil.
        if (mPullToRefreshListView != null) {
            HttpAction.instance().doGetCustomerListNew(getActivity(), mCurrentPage + "", mGuestName, getStatus(), mHouseStyle + "", pageSize, new HttpCallback<CustomerListResultBeanNew>() {
                @Override
                public void onSuccess(CustomerListResultBeanNew data) {
                    dismissDialog();
                    mPullToRefreshListView.onRefreshComplete();
                    List<CustomerNew> list = data.dtoList;
                    if (data.dtoList != null) {
                        // setData clears old rows first, so a page-1 response always replaces the
                        // list.
                        adapter.setData(data.dtoList);
                    }
                    // The normal state needs both a true result flag and at least one row;
                    // otherwise tab 0 shows the empty state whose button leads to adding a
                    // customer (see OnStateClick) and other tabs show the plain empty state.
                    if (data.result && list != null && !list.isEmpty()) {
                        mStateUtil.changeToNormal();
                    } else {
                        if (viewPagerPosition == 0) {
                            mStateUtil.changeToNoPersonBtn();
                        } else {
                            mStateUtil.changeToNoPerson();
                        }
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    AppMsgUtil.showAlert(getActivity(), msg);
                    dismissDialog();
                    mPullToRefreshListView.onRefreshComplete();
                    // Only network-type codes switch to the no-network state; other errors leave
                    // the current state and show the server message.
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
    }


    @Override
    public void onResume() {
        super.onResume();
        clickOne = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must hold "item", set by newInstance, or this line throws.
        viewPagerPosition = getArguments().getInt("item");
        View view = inflater.inflate(R.layout.frag_guest_pager_new, null);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_guest_pager_refresh_listview);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BOTH mode enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);//两端都可拉动至刷新
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(this);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        // Created for each new view, so later state changes act on the current view.
        mStateUtil = new FragmentStateUtil(this, view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the refreshable list are one ahead of adapter indexes, so tapped position
        // 1 maps to dataList index 0.
        CustomerNew itemCustomer = adapter.dataList.get(position - 1);
        // In batch-report mode the tap selects the customer and the list is redrawn, presumably so
        // rows can reflect the selection; in the add-report list it only selects.
        if (getActivity() instanceof GuestBatchReportActivity) {
            GuestBatchReportActivity batchReportActivity = (GuestBatchReportActivity) getActivity();
            batchReportActivity.selectCustomer(buildCustomer(itemCustomer));
            adapter.notifyDataSetChanged();
        } else if (getActivity() instanceof GuestAddReportListActivity) {
            GuestAddReportListActivity batchReportActivity = (GuestAddReportListActivity) getActivity();
            batchReportActivity.selectCustomer(buildCustomer(itemCustomer));
        } else {
            Intent intent = new Intent(getActivity(), AcceptGuestDetailActivity.class);
            intent.putExtra("CUSTOMER_BASE_ID", itemCustomer.customerBaseId);
            intent.putExtra("CUSTOMER_HOUSE_STYLE", mHouseStyle);
            // The detail screen reports back through onActivityResult with
            // REQUESTCODE_GUESTDETAIL.
            startActivityForResult(intent, REQUESTCODE_GUESTDETAIL);
        }
    }

    /**
     * new customerNew to old customer
     */
    private Customer buildCustomer(CustomerNew i) {
        Customer customer = new Customer();
        customer.buyHouseIntent = i.buyHouseIntent;
        customer.customerBaseId = i.customerBaseId;
        customer.customerMobile = i.customerMobile;
        customer.customerName = i.customerName;

        return customer;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        showDialog();
        // The page is reset before refresh because refresh sends whatever mCurrentPage holds.
        mCurrentPage = 1;
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Increment happens before the request; loadMore decrements it again on an empty page or
        // error.
        mCurrentPage++;
        loadMore();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tab 0 loads itself here once the activity exists, since other tabs wait for InitData or
        // refreshData.
        if (viewPagerPosition == 0) //未录入需要手动刷一次
            InitData(true);
        isBatchReport = getActivity() instanceof GuestBatchReportActivity;
    }

    @Override
    public void OnStateClick() {
        // The add-customer button state appears only on tab 0, so a tap there opens the add screen
        // and any other state tap retries the load.
        if (viewPagerPosition == 0 && mStateUtil.getState() == FragmentStateUtil.State.ERROR_PERSONBTN) {
            toGuestAdd();
        } else
            reloadData();
    }

    /**
     * 当视图可见时
     */
    public void toGuestAdd() {
        if (getActivity() != null) {
            // Opens the add screen only when the fragment is attached and marked visible to the
            // user, so an off-screen pager page does not launch it.
            if (getUserVisibleHint()) {
                if (getActivity() != null) {
                    // Passes the current intent type so the new customer is created with the same
                    // style as this list.
                    AddGuestActivity.startAction(getActivity(), "添加客户", null, mHouseStyle, 0);
                }
            }
        }
    }

    public List<Customer> getCustomerList() {
        return null;
    }

    @SuppressWarnings("unused")
    public void setSelectCustomers(Map<Integer, Customer> selectCustomers) {
        this.selectCustomers = selectCustomers;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w("IteamGuestFragment#onActivityResult[requestCode:" + requestCode + " resultCode:" + resultCode + " viewPagerPosition:" + viewPagerPosition + "]");
        LogUtil.w("position==" + viewPagerPosition + " isHidden?" + isHidden() + " isAdded?" + isAdded() + " isInLayout?" + isInLayout() + " isVisible?" + isVisible() + " isDetached?" + isDetached() + " getUserVisibleHint?" + getUserVisibleHint());
        // Tab 0 reloads on any successful result while visible; the second check reloads after a
        // deletion on the detail screen, on any tab.
        if (viewPagerPosition == 0 && resultCode == Activity.RESULT_OK && isVisible()) {
            reloadData();
        }
        if (requestCode == REQUESTCODE_GUESTDETAIL && resultCode == AcceptGuestDetailActivity.RESULTCODE_DELETE_SUCCESS) {//客户详情
            LogUtil.e("reloadData....");
            reloadData();
        }
    }

    /*************************************Adapter封装**********************************************/

    public class ItemGuestFragmentNewAdapter extends BaseAdapter {
        // 数据源
        private List<CustomerNew> dataList = new ArrayList<>();

        /**
         * Clears then delegates, so passing an empty or null list leaves the adapter empty and
         * still notifies the view.
         */
        public void setData(List<CustomerNew> list) {
            dataList.clear();
            addData(list);
        }

        /**
         * The view is notified even when nothing was added, which keeps the list in step after
         * setData clears it.
         */
        public void addData(List<CustomerNew> data) {
            if (data != null && data.size() > 0) {
                dataList.addAll(data);
            }
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public CustomerNew getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change when rows are replaced and are not stable
            // across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolderView holder = getItemHolderView(convertView);
            CustomerNew data = getItem(position);
            holder.setData(data);
            return holder.getView();
        }

        @SuppressWarnings("unused")
        /**
         * 得到一个用于包含view和布局的对象
         */
        public ItemHolderView getItemHolderView(View converView) {
            // A recycled row is reused only if its tag is an ItemHolderView, which the holder
            // constructor sets; any other view gets a fresh inflation.
            if (converView == null || converView.getTag() == null || !(converView.getTag() instanceof ItemHolderView)) {
                return new ItemHolderView();
            } else {
                return (ItemHolderView) converView.getTag();
            }
        }

        /**
         * 包含view和布局的对象
         */
        public class ItemHolderView {
            private View itemView;
            private ImageView phoneView;
            private TextView mGuestName;
            private TextView mGuestPhone;
            private TextView mGuestStyle;
            private TextView mGuestPrice;
            private TextView mGuestBuild;
            private TextView mGuestState;
            private TextView mGuestArea;

            public ItemHolderView() {
                // Inflates with the hosting activity, so holders can only be built while the
                // fragment is attached.
                itemView = View.inflate(getActivity(), R.layout.item_guest_frag_new, null);
                phoneView = (ImageView) itemView.findViewById(R.id.item_new_guest_phone_img);
                // Phone taps go to the fragment's onClick, which reads the number from this view's
                // tag.
                phoneView.setOnClickListener(ItemGuestFragmentNew.this);
                mGuestName = (TextView) itemView.findViewById(R.id.item_new_guest_name);
                mGuestPhone = (TextView) itemView.findViewById(R.id.item_new_guest_phone);
                mGuestStyle = (TextView) itemView.findViewById(R.id.item_new_guest_type_name);
                mGuestPrice = (TextView) itemView.findViewById(R.id.item_new_guest_price_name);
                mGuestBuild = (TextView) itemView.findViewById(R.id.item_new_guest_build_name);
                mGuestState = (TextView) itemView.findViewById(R.id.item_new_guest_state_name);
                mGuestArea = (TextView) itemView.findViewById(R.id.item_new_guest_area_name);
                // Storing the holder in the tag is what lets getItemHolderView recycle this row.
                itemView.setTag(this);
            }

            public View getView() {
                return itemView;
            }

            public ItemHolderView setData(CustomerNew customer) {
                mGuestName.setText(customer.customerName);

                // The row shows the masked number from EncryptUtils while the tag below keeps the
                // full number for dialing.
                String phone = EncryptUtils.encryptionMobileNumber(customer.customerMobile);
                mGuestPhone.setText(phone);

                mGuestStyle.setText(customer.demandType);

                // Null bounds become empty strings so the checks below only deal with empty versus
                // present.
                String minStr = customer.intentPriceMin == null ? "" : customer.intentPriceMin;
                String maxStr = customer.intentPriceMax == null ? "" : customer.intentPriceMax;

                String priceText;
                // Both bounds "100" and "200" give "100-200万元"; only min "100" gives "100" without
                // unit; only max "200" gives "200万元"; both empty give an empty string through the
                // middle branch.
                if (!"".equals(maxStr) && (!"".equals(minStr))) {
                    priceText = minStr + "-" + maxStr + "万元";
                } else if (TextUtils.isEmpty(maxStr)) {
                    priceText = minStr;
                } else {
                    priceText = (maxStr + "万元");
                }
                mGuestPrice.setText(priceText);

                mGuestBuild.setText(customer.intentBuilding);

                mGuestState.setText(customer.status);
                mGuestArea.setText(customer.intentCanton);
                phoneView.setTag(customer.customerMobile);
                return this;
            }
        }
    }
}
