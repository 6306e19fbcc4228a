/*
 * Shows one agent's customers for a building as an expandable list grouped by purchase intent
 * level, with one instance per view-pager tab. On creation it reads the tab position, type, agent,
 * building, org and filter mark from its arguments and registers on the EventBus. onCreateView
 * then builds the pull-to-refresh list and calls refresh for page 1. Each HttpAction response
 * carries several lists, and type plus tab position pick the one that fills the adapter; pulling
 * up loads the next page and merges its groups into the existing ones by intent level. After every
 * data change the adapter posts a REFRESH_COUNT event with the first group's total and the tab
 * position, and a REFRESH_GUEST_BY_MARK event replaces the filter mark and reloads.
 */
package com.welronia.guestmgr.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.Customer;
import com.welronia.guestmgr.entity.CustomerByAgent;
import com.welronia.guestmgr.entity.CustomerDetailResultBean;
import com.welronia.guestmgr.entity.CustomerListClassify;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.module.performance.RefreshCountEvent;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 代表 对应经纪人 所录入的某个栋座下 所有意向度的客户分组
 */
public class SalesGuestListFragment extends BaseViewPagerFragment implements ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener2{
    public static final int REQUESTCODE_GUESTDETAIL = 1;

    /**
     * Candidate values for the mark filter sent with each request; the last entry is null.
     */
    private static final String[] FILTER_DATA_VALUE = { "1","2","3",null };
    // 定义viewPager 对应的位置
    private int  viewPagerPosition = 0;
    // type 为 1 时页面包含“未报备”列表，否则从“已报备”列表开始
    private int type;
    /**
     * Agent whose customers are requested; also compared with the logged-in user's id to decide
     * whether phone numbers are masked.
     */
    private String agentUserId;
    private PullToRefreshExpandableListView mExpandableListView;
    private ExpandListAdapter adapter;
    private View mView;


    private boolean clickOne = true;

    /**
     * Switches the page between the normal list and the empty state; built in initView, so it
     * exists only after onCreateView.
     */
    private FragmentStateUtil mStateUtil;

    /**
     * Starts as null from the last filter entry, but onCreate overwrites it with the MARK argument
     * and the mark event can replace it later.
     */
    private String mark = FILTER_DATA_VALUE[3];
    /**
     * True only when the listed agent is the logged-in user; ChildHolder shows full phone numbers
     * in that case.
     */
    private boolean isOneself;
    private String buildingId;
    private String orgId;
    /**
     * One-based page index: refresh resets it to 1 and loadMore advances it before each request.
     */
    private int currPage = 1;
    /**
     * Page size is sent to the server as a string, 20 customers per page.
     */
    private String pageSize = "20";

    /**
     * Packs every constructor value into the arguments bundle under fixed keys, so onCreate can
     * read them again after the fragment is recreated by the system.
     */
    public static SalesGuestListFragment newInstance(int position, String mark, int type, String agentUserId, String buildingId, String orgId) {
        SalesGuestListFragment fragment = new SalesGuestListFragment();

        Bundle bundle=new Bundle(2);
        bundle.putInt("POSITION",position);
        bundle.putInt("TYPE",type);
        bundle.putString("AGENTUSERID",agentUserId);
        bundle.putString("MARK", mark);
        bundle.putString("BUILDING_ID", buildingId);
        bundle.putString("OrgId", orgId);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroy, so the fragment receives mark
        // events for its whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        //   获取数据
        viewPagerPosition = getArguments().getInt("POSITION");
        type=getArguments().getInt("TYPE");
        mark = getArguments().getString("MARK");

        agentUserId =getArguments().getString("AGENTUSERID");
        buildingId = getArguments().getString("BUILDING_ID");
        orgId = getArguments().getString("OrgId");

        // TextUtils.equals treats two nulls as equal and returns false when only one side is null.
        isOneself = TextUtils.equals(agentUserId, PreferUtils.getUserBean().id);

        // The adapter is created before any view exists, so onCreateView can bind it and the
        // setData/addData wrappers only skip work while it is still null.
        adapter = new ExpandListAdapter();
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(AppEvent<String> event) {
        // Events of other types are ignored; a new mark always restarts from page 1, dropping any
        // pages already merged.
        if (event.type == AppEvent.Type.REFRESH_GUEST_BY_MARK) {
            mark = event.value;
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        clickOne = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters from the XML are not applied by
        // the container.
        mView = inflater.inflate(R.layout.fragment_sales_guest_list, null);
        // initView must run before refresh, because the response callbacks use mExpandableListView
        // and mStateUtil.
        initView();
        refresh();
        return mView;
    }

    /**
     *  用来 初始化对应的 Fragment 里面的 列表及其监听
     */
    private void initView(){
        // 获取对应的组件
        mExpandableListView = (PullToRefreshExpandableListView)mView.findViewById(R.id.fragment_sales_guest_pager_refresh_listview);

        mExpandableListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which this listener routes to refresh, and pull-up, which it
        // routes to loadMore.
        mExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);

        mExpandableListView.getExpandableListView().setAdapter(adapter);
        mExpandableListView.getExpandableListView().setOnChildClickListener(this);
        mStateUtil = new FragmentStateUtil(null, mView);
    }



    public void setData(List<CustomerListClassify> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
    }
    /**
     * An empty or null page leaves the current groups untouched and tells the user there is no
     * more data; the toast is skipped when the fragment is detached.
     */
    public void addData(List<CustomerListClassify> data) {
        if(adapter != null) {
            if(data != null && data.size() != 0){
                adapter.addData(data);
            }else{
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the total from the first group only, as the server-wide count for this tab; with no
     * groups it posts 0. The tab position lets the receiver update the right tab title.
     */
    private void count() {
        int count = 0;
        if (!adapter.datas.isEmpty()) {
            count = adapter.datas.get(0).total;
        }
        EventBus.getDefault()
                .post(new AppEvent<>(AppEvent.Type.REFRESH_COUNT, new RefreshCountEvent(count, viewPagerPosition)));
    }

    /**
     *  刷新 Fragment 里面的数据
     */
    public void refresh(){
        // The dialog opened here is closed in both callbacks, and onRefreshComplete ends a pull
        // gesture if one started this load.
        showDialog();
        currPage = 1;
        HttpAction.instance().doGetCustomerByAgent(getActivity(), agentUserId, buildingId, mark, String.valueOf(currPage), pageSize, orgId, new HttpCallback<CustomerByAgent>() {
            @Override
            public void onSuccess(CustomerByAgent data) {
                dismissDialog();
                mExpandableListView.onRefreshComplete();
                if(data == null){
                    // A null response shows the empty state and leaves the adapter's earlier
                    // groups in place.
                    mStateUtil.changeToNoPersonBtn();
                }else{
                    mStateUtil.changeToNormal();
                    // 这里根据type 来查询中不同的值
                    if (type == 1) {
                        switch (viewPagerPosition) {
                            case 0 :
                                // 这里是设置  “未报备客户列表”  的值
                                setData(data.noReportList);
                                break;
                            case 1 :
                                // 这里是设置  “已报备客户列表”  的值
                                setData(data.reportedList);
                                break;
                            case 2 :
                                // 这里是设置  “已到访客户列表”  的值
                                setData(data.visitedList);
                                break;
                            case 3 :
                                // 这里是设置  “成交客户列表”  的值
                                setData(data.dealList);
                                break;
                            default :
                                break;
                        }
                    } else {
                        switch (viewPagerPosition) {
                            case 0 :
                                // 这里是设置  “已报备客户列表”  的值
                                setData(data.reportedList);
                                break;
                            case 1 :
                                // 这里是设置  “已到访客户列表”  的值
                                setData(data.visitedList);
                                break;
                            case 2 :
                                // 这里是设置  “成交客户列表”  的值
                                setData(data.dealList);
                                break;
                            default :
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                mExpandableListView.onRefreshComplete();
                AppMsgUtil.showAlert(getActivity(),  msg);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadMore();
    }

    private void loadMore() {
        // The page is advanced before the request so the server is asked for the next page;
        // onError steps it back so a new pull-up asks for the same page again.
        currPage++;
        HttpAction.instance().doGetCustomerByAgent(getActivity(), agentUserId, buildingId, mark, String.valueOf(currPage), pageSize, orgId, new HttpCallback<CustomerByAgent>() {
            @Override
            public void onSuccess(CustomerByAgent data) {
                dismissDialog();
                mExpandableListView.onRefreshComplete();
                // A null response appends nothing and shows no message, but the page number stays
                // advanced.
                if(data != null){
                    // 这里根据type 来查询中不同的值
                    if (type == 1) {
                        switch (viewPagerPosition) {
                            case 0 :
                                // 这里是追加  “未报备客户列表”  的值
                                addData(data.noReportList);
                                break;
                            case 1 :
                                // 这里是追加  “已报备客户列表”  的值
                                addData(data.reportedList);
                                break;
                            case 2 :
                                // 这里是追加  “已到访客户列表”  的值
                                addData(data.visitedList);
                                break;
                            case 3 :
                                // 这里是追加  “成交客户列表”  的值
                                addData(data.dealList);
                                break;
                            default :
                                break;
                        }
                    } else {
                        switch (viewPagerPosition) {
                            case 0 :
                                // 这里是追加  “已报备客户列表”  的值
                                addData(data.reportedList);
                                break;
                            case 1 :
                                // 这里是追加  “已到访客户列表”  的值
                                addData(data.visitedList);
                                break;
                            case 2 :
                                // 这里是追加  “成交客户列表”  的值
                                addData(data.dealList);
                                break;
                            default :
                                break;
                        }
                    }
                }
            }


            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                currPage--;
                mExpandableListView.onRefreshComplete();
                AppMsgUtil.showAlert(getActivity(),  msg);
            }
        });
    }

    /**
     *  按意向等级把新数据合并到原有列表
     * @param olddatas 原有列表
     * @param data 新加载的数据
     */
    public void addAllData(List<CustomerListClassify> olddatas, List<CustomerListClassify> data) {
        // Merges a new page into the current groups by buyHouseIntent: a level already present
        // gets the new customers appended to its list, and a new level is appended as its own
        // group. For example, old groups A(3) and B(2) plus new groups B(2) and C(1) give A(3),
        // B(4) and C(1). Only levels A to D are handled; groups with any other level are dropped.
        if (data == null || data.size() <= 0) {
            return;
        }
        for(CustomerListClassify customerListClassify:data){
            // Calling equals on buyHouseIntent requires every incoming group to carry a non-null
            // level.
            if (customerListClassify.buyHouseIntent.equals("A")) {
                if (isContain(olddatas, "A")) {
                    CustomerListClassify customerListClassify1 = getThatData(olddatas, "A");
                    if (customerListClassify1 == null) {
                        return;
                    }
                    customerListClassify1.customerList.addAll(customerListClassify.customerList);
                } else {
                    // The incoming group object itself is appended, so later pages merge their
                    // customers into it.
                    olddatas.add(customerListClassify);
                }
            } else if (customerListClassify.buyHouseIntent.equals("B")) {
                if (isContain(olddatas, "B")) {
                    CustomerListClassify customerListClassify1 = getThatData(olddatas, "B");
                    if (customerListClassify1 == null) {
                        return;
                    }
                    customerListClassify1.customerList.addAll(customerListClassify.customerList);
                } else {
                    olddatas.add(customerListClassify);
                }
            } else if (customerListClassify.buyHouseIntent.equals("C")) {
                if (isContain(olddatas, "C")) {
                    CustomerListClassify customerListClassify1 = getThatData(olddatas, "C");
                    if (customerListClassify1 == null) {
                        return;
                    }
                    customerListClassify1.customerList.addAll(customerListClassify.customerList);
                } else {
                    olddatas.add(customerListClassify);
                }
            } else if (customerListClassify.buyHouseIntent.equals("D")) {
                if (isContain(olddatas, "D")) {
                    CustomerListClassify customerListClassify1 = getThatData(olddatas, "D");
                    if (customerListClassify1 == null) {
                        return;
                    }
                    customerListClassify1.customerList.addAll(customerListClassify.customerList);

                } else {
                    olddatas.add(customerListClassify);
                }
            }
        }
    }

    /**
     * Returns the first group whose level matches, or null when none does; isContain checks the
     * same condition first, so addAllData finds a group here.
     */
    private CustomerListClassify getThatData(List<CustomerListClassify> olddatas, String buyHouseIntent) {
        for (CustomerListClassify customerListClassify:olddatas
             ) {
            if (customerListClassify.buyHouseIntent.equals(buyHouseIntent)){
                return customerListClassify;
            }
        }
        return null;
    }


    /**
     * Linear scan over the groups, which hold at most one entry per intent level after merging.
     */
    private boolean isContain(List<CustomerListClassify> olddatas,String buyHouseIntent) {

        for (CustomerListClassify customerListClassify:olddatas
             ) {
            if (customerListClassify.buyHouseIntent.equals(buyHouseIntent)){
                return true;
            }
        }
        return false;

    }

    @Override
    protected void InitData(boolean isFirst) {
        clickOne = true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        return false;
    }

    /**
     * Holds the groups for the current tab; every group row is expanded when drawn, so all
     * customers stay visible without tapping.
     */
    private class ExpandListAdapter extends BaseExpandableListAdapter {
        /**
         * Owned by the adapter: setData copies the given groups into this list, and addData merges
         * into it through addAllData.
         */
        private List<CustomerListClassify> datas = new ArrayList<>();

        /**
         * Fragment中刷新数据 使用
         *
         * @param data 页面  所显示的数据
         */
        public void setData(List<CustomerListClassify> data) {

            // Replaces rather than merges, so a null list clears the display and count() then
            // posts 0.
            datas.clear();
            if (data != null) {
                datas.addAll(data);
            }

            // The count is posted before the list is redrawn, both from the adapter's new
            // contents.
            count();
            notifyDataSetChanged();

        }

        public void addData(List<CustomerListClassify> data) {
            addAllData(datas, data);
            count();
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            CustomerListClassify customerListClassify = datas.get(groupPosition);
            // A group without a customer list shows as a header with no rows instead of failing.
            if (customerListClassify == null || customerListClassify.customerList == null){
                return 0;
            }
            return customerListClassify.customerList.size();
        }

        @Override
        public CustomerListClassify getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public Customer getChild(int groupPosition, int childPosition) {
            // Unlike getChildrenCount, this assumes the group and its customer list are non-null.
            return datas.get(groupPosition).customerList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so the list cannot keep rows
            // tied to data across changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            // Reuses the recycled row and its cached holder when one is passed in, and inflates a
            // new row only otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_expand_group_guest, null);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.setData(groupPosition);
            // Expands the group each time its header is drawn, which keeps every group open.
            mExpandableListView.getExpandableListView().expandGroup(groupPosition);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_expand_child_guest, parent, false);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.setData(groupPosition, childPosition);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        class GroupHolder {
            // 意向等级
            public TextView tvName;
            // 分组人数
            public TextView tvTime;


            public GroupHolder(View v) {
                tvName = (TextView) v.findViewById(R.id.item_expand_group_guest_name);
                tvTime = (TextView) v.findViewById(R.id.item_expand_group_guest_peaple_sum);
            }

            /**
             * Shows the level followed by 类 and the server's customerCount in full-width brackets,
             * for example B类（12人）; the count is not derived from the size of the merged list.
             */
            void setData(int position) {
                CustomerListClassify classInfoBean = datas.get(position);
                tvName.setText(classInfoBean.buyHouseIntent + "类");
                tvTime.setText("（" + classInfoBean.customerCount+"人）");
            }


        }

        class ChildHolder {
            public TextView tvName;
            public TextView tvPhone;
            public ImageView ivGuestSelect;

            public ChildHolder(View v) {
                tvName = (TextView) v.findViewById(R.id.item_expand_child_guest_name);
                tvPhone = (TextView) v.findViewById(R.id.item_expand_child_guest_phone);
                ivGuestSelect = (ImageView) v.findViewById(R.id.item_expand_child_guest_select_img);
                // The selection icon is hidden for every row, since this list offers no selection.
                ivGuestSelect.setVisibility(View.GONE);
            }

            void setData(int groupPosition, int position) {
                Customer customer = datas.get(groupPosition).customerList.get(position);
                tvName.setText(customer.customerName);
                // 非本人的客户只显示加密后的手机号
                tvPhone.setText(isOneself ? customer.customerMobile : EncryptUtils.encryptionMobileNumber(customer.customerMobile));
            }
        }
    }

    /**
     * Loads the customer's detail, then opens AcceptGuestDetailActivity with the customer id and
     * the demand type parsed as an integer.
     */
    private void getDemandType(final int id) {
        showDialog();
        HttpAction.instance().doGetCustomerDetailInfoV140(getActivity(), null, id, new HttpCallback<CustomerDetailResultBean>() {
            @Override
            public void onSuccess(CustomerDetailResultBean data) {
                dismissDialog();
                // A null response closes the dialog and does nothing else; a response with result
                // false shows its message instead of opening the page.
                if (data != null) {
                    if (data.result) {
                        String demandType = data.dto.demandType;
                        Intent intent = new Intent(getActivity(), AcceptGuestDetailActivity.class);
                        intent.putExtra("CUSTOMER_BASE_ID", id);
                        intent.putExtra("CUSTOMER_HOUSE_STYLE", Integer.valueOf(demandType));
                        startActivity(intent);
                    } else {
                        AppMsgUtil.showAlert(getActivity(), data.msg);
                    }

                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(getActivity(), msg);
            }
        });
    }



}
