/*
 * Shows a customer's projects as an expandable list. Each group row is one project status pushed
 * in through setGuestDetailPsData, and its child rows form a report, visit and deal timeline that
 * is fetched on the first tap of that group. The fragment is hosted by AcceptGuestDetailActivity:
 * it registers itself there on first view creation and borrows that activity's CoverHeadView.
 * Group data lives in customerDetailPs and the lazily built child lists in childItemDataMap, keyed
 * by group position, and the inner adapter and holders read both directly. Tapping an unloaded
 * group sends a detail request, and its success callback builds the children and then expands the
 * group.
 */
package com.welronia.guestmgr.module.guest;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.CustomerProjectDetail;
import com.welronia.guestmgr.entity.CustomerProjectStatus;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.CoverHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Project
 * 项目进度
 */
@SuppressLint("ValidFragment")
public class GuestProjectStatusFragment extends BaseViewPagerFragment implements ExpandableListView.OnGroupClickListener{

    /**
     * Borrowed from the host activity; the list's touch listener tells it when it may take over
     * the scroll gesture.
     */
    private CoverHeadView mCoverHeadView;
    /**
     * Only read, as the house-style argument of the detail request; nothing in this class assigns
     * it, so it holds its default of 0.
     */
    private int mHouseStyle;

    /**
     * Host activity cast from getActivity(); being null also marks the first run of onCreateView.
     */
    private AcceptGuestDetailActivity context;
    private View mView;

    private LinearLayout projectFiling;
    private ExpandableListView expandableListView;
    private ImageView noData;

    private List<CustomerProjectStatus> customerDetailPs = new ArrayList<>();//显示进度条上面的内容
    /**
     * A missing key means that group's detail has not been fetched yet; onGroupClick and
     * getChildrenCount both depend on that.
     */
    private Map<Integer,List<ChildItemData>> childItemDataMap = new HashMap<>();//显示对应每个item的内容

    /**
     * Stays null until initExpandableListView runs, which is why setGuestDetailPsData checks it
     * before notifying.
     */
    private ExpandAdapter adapter;

    /**
     * Does nothing; list data arrives through setGuestDetailPsData instead.
     */
    @Override
    protected void InitData(boolean isFirstLoad) {
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public GuestProjectStatusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs once per fragment instance: registers this fragment on the activity and asks it to
        // refresh guest info, which may push data before or after the views exist.
        if(context == null){
            context = (AcceptGuestDetailActivity) getActivity();
            context.projectStatusFragment = this;
            context.refreshGuestInfoData();
        }
        if(mCoverHeadView == null){
            mCoverHeadView = context.mCoverHeadView;
        }
        // A new view tree is inflated on every call, so initView rebinds all view fields and
        // re-adds the footer to the new list.
        mView = inflater.inflate(R.layout.fragment_guest_detail_project, null);
        initView();
        return mView;
    }

    private void initView(){
        expandableListView = (ExpandableListView) mView.findViewById(R.id.fragment_guest_detail_project_expandable_list);
        noData = (ImageView) mView.findViewById(R.id.fragment_guest_detail_project_list_nodata);

        projectFiling = (LinearLayout) mView.findViewById(R.id.fragment_guest_detail_project_filing);
        // The permission cache shows or hides the filing row according to the given permission
        // code.
        UserPermissionCache.instance().isShowOrHideView(5023,projectFiling);

        // Clicks on the filing row go through the activity's ripple listener; this fragment's
        // onClick simply forwards them back to the activity.
        context.setOnRippleClickListener(projectFiling);
        expandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the first group row's top equals the list's top, the list is scrolled fully
                // up, so the header may intercept and collapse or expand.
                if(expandableListView.getFirstVisiblePosition() == 0 && null != viewTop && viewTop.getTop() == expandableListView.getTop()){
                    mCoverHeadView.setIsCanIntercept(true);
                }
                // With no group view created yet, being at position 0 is enough to let the header
                // intercept.
                if(expandableListView.getFirstVisiblePosition() == 0 && null == viewTop){
                    mCoverHeadView.setIsCanIntercept(true);
                }
                // Returning false keeps normal list scrolling and click handling.
                return false;
            }
        });
        initExpandableListView();//初始化内容
        // Data may already have arrived before the view existed, so the empty image is set from
        // the current list size.
        if(customerDetailPs.size()>0){
            noData.setVisibility(View.GONE);
        }else {
            noData.setVisibility(View.VISIBLE);
        }
    }
    private void initExpandableListView(){
        // Footer is a 32dp container holding a 16dp white strip; at density 2 that is 64px tall
        // with a 32px white band at the top.
        RelativeLayout rl = new RelativeLayout(context);
        View v = new View(context);
        ExpandableListView.LayoutParams relLayoutParams = new ExpandableListView.LayoutParams(ExpandableListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context,32));
        ExpandableListView.LayoutParams relLayoutParams1 = new ExpandableListView.LayoutParams(ExpandableListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context,16));
        rl.setLayoutParams(relLayoutParams);
        v.setLayoutParams(relLayoutParams1);
        v.setBackgroundColor(Color.WHITE);
        rl.addView(v,relLayoutParams1);
        expandableListView.addFooterView(rl);
        // Assigned inline so later data pushes can call notifyDataSetChanged.
        expandableListView.setAdapter(adapter = new ExpandAdapter());
        expandableListView.setOnGroupClickListener(this);
    }

    @Override
    public void onClick(View v) {
       context.onClick(v);
    }


    /**
     * 接收到数据，填充到列表中
     */
    public void setGuestDetailPsData(List<CustomerProjectStatus> customerDetailPs){
        // Copies into the fragment's own list; a null or empty argument just clears it and shows
        // the empty image.
        this.customerDetailPs.clear();
        if(customerDetailPs != null && customerDetailPs.size() >0){
            this.customerDetailPs.addAll(customerDetailPs);
        }
        // Views and adapter may not exist yet if the activity pushes data before onCreateView;
        // initView then applies this state.
        if(noData != null){
            if(this.customerDetailPs.size()>0){
                noData.setVisibility(View.GONE);
            }else {
                noData.setVisibility(View.VISIBLE);
            }
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Returning true consumes the tap so the group does not expand before its children exist;
        // returning false lets the list toggle it as usual.
        boolean isClose;
        final List<ChildItemData> childItemDatas = childItemDataMap.get(groupPosition);
        if(childItemDatas == null){
            isClose = true;
            showDialog();
            // Requests the detail of the tapped project by its customerDetailId; on success the
            // children are built and the group is expanded from the callback.
            HttpAction.instance().doGetCustomerProjectDetail(context,mHouseStyle,customerDetailPs.get(groupPosition).customerDetailId , new HttpCallback<CustomerProjectDetail>() {
                @Override
                public void onSuccess(CustomerProjectDetail data) {
                    dismissDialog();
                    operChildData(data,groupPosition);
                }
                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    // On failure nothing is cached, so the next tap on the group retries the
                    // request.
                    AppMsgUtil.showAlert(context,msg);
                }
            });
        }else {
            isClose = false;
        }
        return isClose;
    }

    private void operChildData(CustomerProjectDetail data,int groupPosition){
        // The project counts as invalid when its status text contains the invalid marker; a null
        // status counts as valid.
        boolean isValid = !(customerDetailPs.get(groupPosition).status != null && customerDetailPs.get(groupPosition).status.indexOf("无效") != -1);//上边进度条内容

        List<ChildItemData> childItemDatas = new ArrayList<>();

        ChildItemData itemData = new ChildItemData();
        // A null response yields three unreached stages with empty times.
        itemData.isValid = (data == null)?false:data.haveReported;
        itemData.status = "报备";
        // Only a valid project marks the report stage with statusInt 1; an invalid one also gets
        // the invalid-report line and time.
        if(isValid){
            itemData.statusInt = 1;
            itemData.oper = "报备待确认";
            itemData.operTime = (data == null)?"":data.applyReportDate;
        }else {
            itemData.oper = "报备待确认";
            itemData.operTime = (data == null)?"":data.applyReportDate;
            itemData.validReport = " 报备无效";
            itemData.validReportTime = (data == null)?"":data.invalidReportDate;
        }
        // A confirmed report overrides the invalid line, so a reported item always shows the valid
        // line and valid date, whichever branch ran above.
        if(itemData.isValid){
            itemData.validReport = " 报备有效";
            itemData.validReportTime = (data == null)?"":data.validReportDate;
        }
        childItemDatas.add(itemData);

        itemData = new ChildItemData();
        itemData.isValid = (data == null)?false:data.haveVisited;
        itemData.status = "到访";
        if(itemData.isValid){
            itemData.statusInt = 2;
            itemData.oper = "到访有效";
            itemData.operTime = (data == null)?"":data.visitDate;
            // Reaching here needs isValid true, which is only possible when data is non-null, so
            // data can be read directly.
            if(data.intentHouseSource != null && data.intentHouseSource.length() > 0){
                itemData.strings.add("意向房源   "+data.intentHouseSource);
            }else {
                itemData.strings.add("意向房源   ——");
            }
        }else {
            itemData.oper = "";
            itemData.operTime = "";
        }
        childItemDatas.add(itemData);

        itemData = new ChildItemData();
        itemData.isValid = (data == null)?false:data.haveDealed;
        itemData.status = "成交";
        // A reached deal stage always adds exactly three lines: house source, price and area, each
        // with a placeholder dash when empty.
        if(itemData.isValid){
            itemData.statusInt = 3;
            itemData.oper = "成交有效";
            itemData.operTime = (data == null)?"":data.dealDate;

            if(data.dealHouseSource != null && data.dealHouseSource.length() > 0){
                itemData.strings.add("成交房源   "+data.dealHouseSource);
            }else {
                itemData.strings.add("成交房源   ——");
            }

            if(data.dealPrice != null && data.dealPrice.length() > 0){
                itemData.strings.add("成交价格   "+data.dealPrice+" 元");
            }else {
                itemData.strings.add("成交价格   ——");
            }

            if(data.dealArea != null && data.dealArea.length() > 0){
                itemData.strings.add("成交面积   "+data.dealArea+" ㎡");
            }else {
                itemData.strings.add("成交面积    ——");
            }
        }else {
            itemData.oper = "";
            itemData.operTime = "";
        }
        childItemDatas.add(itemData);

        // Caching the list means later taps on this group take the plain toggle path in
        // onGroupClick.
        childItemDataMap.put(groupPosition,childItemDatas);
        // Expanding makes the adapter report the three children, which triggers child view
        // creation.
        expandableListView.expandGroup(groupPosition);
    }

    /**
     * adapter
     */
    class ExpandAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return customerDetailPs.size();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            int number;
            // Unfetched groups report zero children.
            List<ChildItemData> childItemDatas = childItemDataMap.get(groupPosition);
            if(childItemDatas == null){
                number = 0;
            }else {
                number = childItemDatas.size();
            }
            return number;
        }
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }
        @Override
        public boolean hasStableIds() {
            return false;
        }
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_expand_group_guest_detail_project_status, null);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
                // Remembers the first group row for the touch listener's top check; only set when
                // a new view is inflated at position 0.
                if(groupPosition == 0){
                    viewTop = convertView;
                }
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            holder.setData(groupPosition);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_expand_child_guest_detail_project_status, null);
                holder = new ChildHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // Binding is positional; the holder reads the cached child list for this group.
            holder.setData(groupPosition,childPosition);
            return convertView;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
    class ChildItemData{
        public String status;//状态：报备 到访 成交
        public String oper;//操作：报备待确认 到访有效 成交有效
        public String operTime;//操作时间

        public String validReport;//报备有效/无效
        public String validReportTime;//报备有效/无效时间

        public boolean isValid;
        public int statusInt = 0;//1 报备，2 到访，3 成交
        public List<String> strings = new ArrayList<>();
    }
    class ChildHolder{
        public TextView tvContent;
        public TextView tvContentTwo;
        public TextView tvContentThree;
        public TextView tvContentFour;
        public TextView tvContentFive;
        public TextView tvState;
        public View vUpLine;
        public View vDownLine;
        public View vDownLineTwo;
        public View vCircle;
        public View lllayout;
        public View vGap;


        public ChildHolder(View convertView) {
            tvContent = (TextView) convertView.findViewById(R.id.item_expand_child_guest_see_house_content);
            tvContentTwo = (TextView) convertView.findViewById(R.id.item_expand_child_guest_see_house_content_two);
            tvContentThree = (TextView) convertView.findViewById(R.id.item_expand_child_guest_detail_content_three);
            tvContentFour = (TextView) convertView.findViewById(R.id.item_expand_child_guest_detail_content_four);
            tvContentFive = (TextView) convertView.findViewById(R.id.item_expand_child_guest_detail_content_five);
            tvState = (TextView) convertView.findViewById(R.id.item_expand_child_guest_detail_state);
            vUpLine = convertView.findViewById(R.id.item_expand_child_guest_detail_up_line);
            vDownLine = convertView.findViewById(R.id.item_expand_child_guest_detail_down_line);
            vDownLineTwo = convertView.findViewById(R.id.item_expand_child_guest_detail_down_line_two);
            vCircle = convertView.findViewById(R.id.item_expand_child_guest_detail_circle);
            lllayout = convertView.findViewById(R.id.item_expand_child_guest_detail_layout);
            vGap = convertView.findViewById(R.id.item_expand_child_guest_detail_gap);
        }
        void setData(int groupPosition,int position){
            // Safe only because children are requested after the group's list is cached, since
            // getChildrenCount returns 0 otherwise.
            ChildItemData itemData = childItemDataMap.get(groupPosition).get(position);
            // The first child hides its upper timeline segment so the line starts at the first
            // circle.
            if(position == 0){
                vUpLine.setVisibility(View.INVISIBLE);
            }else {
                vUpLine.setVisibility(View.VISIBLE);
            }
            boolean isExpandValid;
            // The last child hides its lower segment, switches to a background with a bottom edge,
            // shows the gap and sets a 3px bottom margin.
            if(position == adapter.getChildrenCount(groupPosition)-1){
                vDownLine.setVisibility(View.INVISIBLE);
                isExpandValid = false;
                lllayout.setBackgroundResource(R.drawable.layer_common_line_left_right_bottom_baseline);
                vGap.setVisibility(View.VISIBLE);
                ((FrameLayout.LayoutParams)lllayout.getLayoutParams()).bottomMargin = 3;
            }else {
                vDownLine.setVisibility(View.VISIBLE);
                lllayout.setBackgroundResource(R.drawable.layer_common_line_left_right_baseline);
                vGap.setVisibility(View.GONE);
                // The lower segment is coloured by whether the next stage was reached, so the line
                // reads as filled up to the last reached stage.
                isExpandValid = childItemDataMap.get(groupPosition).get(position+1).isValid;
            }
            if(isExpandValid){
                vDownLine.setBackgroundResource(R.color.color_aaf6f7);
                vDownLineTwo.setBackgroundResource(R.color.color_aaf6f7);
            }else {
                vDownLine.setBackgroundResource(R.color.color_dadada);
                vDownLineTwo.setBackgroundResource(R.color.color_dadada);
            }
            // A reached stage gets the accent circle, the accent state colour and a coloured upper
            // segment.
            if(itemData.isValid){
                vUpLine.setBackgroundResource(R.color.color_aaf6f7);
                vCircle.setBackgroundResource(R.drawable.layer_common_circle_accent);
                tvState.setTextColor(getResources().getColor(R.color.color_base_accent));
            }else {
                vUpLine.setBackgroundResource(R.color.color_dadada);
                vCircle.setBackgroundResource(R.drawable.layer_common_circle_accent_gray);
                tvState.setTextColor(getResources().getColor(R.color.color_bec5c4));
            }
            tvState.setText(itemData.status);
            // For example, oper "X" with time "T" and a validity line "V" at time "U" gives "X
            // T" on one line and "V   U" below it; validReport is trimmed to drop its leading
            // space.
            String content = itemData.oper+"   "+itemData.operTime;
            if(itemData.validReport != null){
                content += "\n"+itemData.validReport.trim()+"   "+itemData.validReportTime;
            }

            switch(itemData.statusInt){
                // Visit stage shows at most one extra line, the intent house source, in the second
                // row and its own connecting segment.
                case 2:
                    tvContentThree.setVisibility(View.GONE);
                    tvContentFour.setVisibility(View.GONE);
                    tvContentFive.setVisibility(View.GONE);
                    if(itemData.strings.size() > 0){
                        vDownLineTwo.setVisibility(View.VISIBLE);
                        ((View)tvContentTwo.getParent()).setVisibility(View.VISIBLE);
                        tvContentTwo.setText(itemData.strings.get(0));
                    }else {
                        ((View)tvContentTwo.getParent()).setVisibility(View.GONE);
                    }
                    tvContent.setText(content);
                    break;
                case 3:
                    vDownLineTwo.setVisibility(View.GONE);
                    ((View)tvContentTwo.getParent()).setVisibility(View.GONE);
                    tvContentThree.setVisibility(View.GONE);
                    tvContentFour.setVisibility(View.GONE);
                    tvContentFive.setVisibility(View.GONE);
                    // Intentional fall-through: each extra line also shows the ones before it
                    switch(itemData.strings.size()){
                        case 4:
                            tvContentFive.setText(itemData.strings.get(3));
                            tvContentFive.setVisibility(View.VISIBLE);
                        case 3:
                            tvContentFour.setText(itemData.strings.get(2));
                            tvContentFour.setVisibility(View.VISIBLE);
                        case 2:
                            tvContentThree.setText(itemData.strings.get(1));
                            tvContentThree.setVisibility(View.VISIBLE);
                        case 1:
                            tvContentTwo.setText(itemData.strings.get(0));
                            ((View)tvContentTwo.getParent()).setVisibility(View.VISIBLE);
                        case 0:
                            break;
                    }
                    tvContent.setText(content);
                    break;
                // Report stage and any unreached stage show only the main content text.
                default:
                    ((View)tvContentTwo.getParent()).setVisibility(View.GONE);
                    tvContentThree.setVisibility(View.GONE);
                    tvContentFour.setVisibility(View.GONE);
                    tvContentFive.setVisibility(View.GONE);
                    tvContent.setText(content);
                    break;
            }
            // Deal items get 15dp of bottom padding, e.g. 45px at density 3; other items reset to
            // 0 because views are recycled.
            if(itemData.statusInt == 3){
                float density = getActivity().getResources().getDisplayMetrics().density;
                lllayout.setPadding(0,0,0,(int)(15*density));
            }else {
                lllayout.setPadding(0,0,0,0);
            }
        }

    }
    class GroupHolder {
        public TextView tvName;
        public TextView tvTime;
        public TextView tvState;
        public GroupHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.item_expand_group_guest_name);
            tvTime = (TextView) convertView.findViewById(R.id.item_expand_group_guest_time);
            tvState = (TextView) convertView.findViewById(R.id.item_expand_group_guest_state);
        }
        /**
         * Fills name, remaining protect days and status text for the project at this position.
         */
        void setData(int position){
            CustomerProjectStatus projectStatus = customerDetailPs.get(position);
            tvName.setText(projectStatus.buildingName);
            // Zero remaining days hides the whole days row instead of showing 0.
            if(projectStatus.remainderProtectDays == 0){
                tvTime.setText("");
                ((View)tvTime.getParent()).setVisibility(View.GONE);
            }else {
                tvTime.setText(""+projectStatus.remainderProtectDays);
                ((View) tvTime.getParent()).setVisibility(View.VISIBLE);
            }
            tvState.setText(projectStatus.status);
        }
    }

    /**
     * Null until the first group row is inflated; the touch listener treats null as an empty list.
     */
    private View viewTop;
}
