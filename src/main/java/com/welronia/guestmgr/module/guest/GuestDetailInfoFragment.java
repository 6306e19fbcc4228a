/*
 * Shows a guest's details as an expandable list with two groups, basic info and intent info,
 * inside a page of AcceptGuestDetailActivity. The first time its view is created, the fragment
 * registers itself as the activity's infoFragment and asks the activity to refresh guest data.
 * refreshData turns a CustomerDetail into rows for groups 0 and 1 in childItemDataMap, then
 * notifies the adapter, which re-expands both groups. refreshRemind shows or hides the delete and
 * reminder rows using the detail's edit flag and notice text. The list's touch listener lets the
 * shared CoverHeadView intercept touches once the list sits at its top, and tapping a group header
 * opens the edit screen for that group.
 */
package com.welronia.guestmgr.module.guest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.CustomerDetail;
import com.welronia.guestmgr.entity.CustomerExtendInfo;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.CoverHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The houseStyle given to the constructor is not stored in the arguments bundle, so a fragment the
 * system rebuilds through the no-argument constructor keeps mHouseStyle at -1.
 */
@SuppressLint("ValidFragment")
public class GuestDetailInfoFragment extends BaseViewPagerFragment {
    private View mView;
    private CoverHeadView mCoverHeadView;
    private LinearLayout llDetailInfoRemind;
    private TextView tvDetailInfoRemindContent;
    private LinearLayout llDetailInfoDelete;
    /**
     * The host activity, taken from getActivity() on first view creation; it is the inflation
     * context for rows and the handler that clicks are forwarded to.
     */
    private AcceptGuestDetailActivity context;
    private ExpandableListView mListView;
    private List<String> names;
    private List<String> values;
    private ExpandAdapter adapter;
    /**
     * Key 0 holds basic-info rows and key 1 holds intent rows; the adapter's group count is this
     * map's size, so it is 0 until the first refreshData and 2 after it.
     */
    private Map<Integer, List<ChildItemData>> childItemDataMap = new HashMap<>();
    /**
     * Passed unchanged to AddGuestActivity when a group header is tapped.
     */
    private int mHouseStyle = -1;
    /**
     * Cleared once by showNewFunctionGuide and never set back to true.
     */
    private boolean isFirstShowNewFunction = true;
    private boolean isVisibleToUser;
    private String remindContent;
    private boolean isCanEdit = false;
    /**
     * The view currently bound to group 0's header, or null; the touch listener uses it to decide
     * whether the list is at its top.
     */
    private View viewTop;
    private CustomerDetail mCustomerDetail;

    public GuestDetailInfoFragment() {
    }

    public GuestDetailInfoFragment(int houseStyle) {
        this.mHouseStyle = houseStyle;
    }

    @Override
    protected void InitData(boolean isFirst) {
    }

    /**
     * Records visibility so showNewFunctionGuide only acts while this page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is null only on the first onCreateView of this instance, so registration and the
        // data refresh run once even if the view is later recreated.
        if (context == null) {
            context = (AcceptGuestDetailActivity) getActivity();
            context.infoFragment = this;
            context.refreshGuestInfoData();
        }
        // The cover head is owned by the activity; the fragment only toggles whether it may
        // intercept touches.
        if (mCoverHeadView == null) {
            mCoverHeadView = context.mCoverHeadView;
        }
        mView = inflater.inflate(R.layout.fragment_guest_detail_info, null);
        initView();
        return mView;
    }

    private void initView() {
        mListView = (ExpandableListView) mView.findViewById(R
                .id.fragment_guest_detail_info_listview);
        tvDetailInfoRemindContent = (TextView) mView.findViewById(R
                .id.fragment_guest_detail_info_remind_content);
        llDetailInfoRemind = (LinearLayout) mView.findViewById(R
                .id.fragment_guest_detail_info_remind);
        llDetailInfoDelete = (LinearLayout) mView.findViewById(R
                .id.fragment_guest_detail_info_delete);
        // Clicks on the delete and reminder rows go through the activity's ripple listener rather
        // than this fragment.
        context.setOnRippleClickListener(llDetailInfoDelete);
        context.setOnRippleClickListener(llDetailInfoRemind);
        adapter = new ExpandAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Interception is enabled only when the first visible item is position 0 and the
                // group 0 header's top equals the list's top, meaning the list cannot scroll
                // further up.
                if (mListView.getFirstVisiblePosition() == 0 && viewTop != null && viewTop.getTop() == mListView.getTop()) {
                    // 列表已滚动到顶部，允许头部拦截触摸事件
                    mCoverHeadView.setIsCanIntercept(true);
                }
                // With no group 0 header recorded, being at position 0 alone is enough to hand
                // touches to the head view.
                if (mListView.getFirstVisiblePosition() == 0 && viewTop == null) {
                    mCoverHeadView.setIsCanIntercept(true);
                }
                // Returning false leaves the event to the list, so normal scrolling still works
                // whether or not interception was enabled.
                return false;
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // With no detail loaded, a message is shown and false is returned, so the list
                // falls back to its default expand or collapse behaviour.
                if (mCustomerDetail == null) {
                    AppMsgUtil.showInfo(getActivity(), "用户信息为空");
                    return false;
                }
                // groupPosition (0 for basic, 1 for intent) tells the edit screen which section
                // was tapped; returning true consumes the click, so the group does not collapse.
                AddGuestActivity.startAction(getActivity(), "编辑客户", mCustomerDetail, mHouseStyle, groupPosition);
                return true;
            }
        });

    }

    /**
     * A row is added only for a non-blank field. Price and area rows need both bounds: for
     * example, min "100" and max "150" give "100-150万元". A null detail still yields two groups,
     * both empty.
     */
    public void refreshData(CustomerDetail customerDetail) {
        this.mCustomerDetail = customerDetail;
        // Runs first and returns early when the detail is null or the view is not built yet.
        refreshRemind(customerDetail);
        List<ChildItemData> baseInfo = new ArrayList<>();
        List<ChildItemData> intentInfo = new ArrayList<>();
        String extendValue;

        if (customerDetail != null) {
            if (!StringUtils.isBlank(customerDetail.workAreaVal)) {
                baseInfo.add(new ChildItemData("工作区域", customerDetail.workAreaVal));
            }
            if (!StringUtils.isBlank(customerDetail.customerSource)) {
                baseInfo.add(new ChildItemData("客户来源", customerDetail.customerSource));
            }
            if (!StringUtils.isBlank(customerDetail.demandTypeVal)) {
                intentInfo.add(new ChildItemData("需求类型", customerDetail.demandTypeVal));
            }
            if (!StringUtils.isBlank(customerDetail.intentCantonVal)) {
                intentInfo.add(new ChildItemData("意向区域", customerDetail.intentCantonVal));
            }
            if (!StringUtils.isBlank(customerDetail
                    .intentHouseType)) {
                intentInfo.add(new ChildItemData("意向户型", customerDetail
                        .intentHouseType));
            }
            if (!StringUtils.isBlank(customerDetail.intentPriceMin) && !StringUtils.isBlank
                    (customerDetail.intentPriceMax)) {
                String str = customerDetail.intentPriceMin + "-" + customerDetail.intentPriceMax + "万元";
                intentInfo.add(new ChildItemData("意向价格", str));
            }
            if (!StringUtils.isBlank(customerDetail.intentBuilding)) {
                intentInfo.add(new ChildItemData("意向楼盘", customerDetail.intentBuilding));
            }
            if (!StringUtils.isBlank(customerDetail.intentHouseSource)) {
                intentInfo.add(new ChildItemData("意向房源", customerDetail.intentHouseSource));
            }
            if (!StringUtils.isBlank(customerDetail.intentAreaMin) && !StringUtils.isBlank(customerDetail.intentAreaMax)) {
                String str = customerDetail.intentAreaMin + "-" + customerDetail.intentAreaMax + "㎡";
                intentInfo.add(new ChildItemData("意向面积", str));
            }
            if (!StringUtils.isBlank(customerDetail.intentDecoration)) {
                intentInfo.add(new ChildItemData("意向装修类型", customerDetail.intentDecoration));
            }
            if (!StringUtils.isBlank(customerDetail.intentManageType)) {
                intentInfo.add(new ChildItemData("意向物业类型", customerDetail.intentManageType));
            }
            // The newspaper row is always added: sendPaper 1 shows "是", and any other value shows
            // "否".
            String str = (1 == customerDetail.sendPaper) ? "是" : "否";
            intentInfo.add(new ChildItemData("是否赠送报纸", str));

            // Extended fields are matched by name. "置业目的" goes to the intent group under the label
            // "购房目的", the other known names go to the basic group, and unknown names are skipped;
            // a repeated name adds another row.
            if (customerDetail.customerExtendInfoList != null) {
                for (int i = 0; i < customerDetail.customerExtendInfoList.size(); i++) {
                    CustomerExtendInfo ce = customerDetail.customerExtendInfoList.get(i);
                    switch (ce.extendName) {
                        case "年龄":
                            extendValue = ce.extendValue;
                            baseInfo.add(new ChildItemData("年龄", extendValue));
                            break;
                        case "职业":
                            extendValue = ce.extendValue;
                            baseInfo.add(new ChildItemData("职业", extendValue));
                            break;
                        case "置业目的":
                            extendValue = ce.extendValue;
                            intentInfo.add(new ChildItemData("购房目的", extendValue));
                            break;
                        case "项目认可点":
                            extendValue = ce.extendValue;
                            baseInfo.add(new ChildItemData("项目认可点", extendValue));
                            break;
                        case "项目抗性":
                            extendValue = ce.extendValue;
                            baseInfo.add(new ChildItemData("项目抗性", extendValue));
                            break;
                        case "购买能力":
                            extendValue = ce.extendValue;
                            baseInfo.add(new ChildItemData("购买能力", extendValue));
                            break;
                    }
                }
            }

        }
        // The fixed keys replace any earlier lists, so each refresh fully rebuilds both groups.
        childItemDataMap.put(0, baseInfo);
        childItemDataMap.put(1, intentInfo);
        // The overridden notifyDataSetChanged also expands both groups after the data changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until initView has set mListView. The delete row's container is shown only when
     * the detail is editable.
     */
    public void refreshRemind(CustomerDetail customerDetail) {
        if (customerDetail == null || mListView == null) return;
        isCanEdit = customerDetail.canEdit;
        remindContent = customerDetail.customerNotice.noticeContent;
        ((View) llDetailInfoDelete.getParent()).setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
        //更新提醒
        if (!isCanEdit || remindContent == null || remindContent.length() == 0) {
            // Cleared so that showNewFunctionGuide sees no reminder when the reminder is hidden.
            remindContent = null;
            ((View) llDetailInfoRemind.getParent()).setVisibility(View.GONE);
            llDetailInfoRemind.setVisibility(View.GONE);
        } else {
            tvDetailInfoRemindContent.setText(remindContent);
            ((View) llDetailInfoRemind.getParent()).setVisibility(View.VISIBLE);
            llDetailInfoRemind.setVisibility(View.VISIBLE);
        }

        showNewFunctionGuide();
    }

    private void showNewFunctionGuide() {
        // The flag drops to false only when the page is visible, this is the first time, and a
        // reminder text exists; nothing else happens here.
        if (isVisibleToUser && isFirstShowNewFunction && remindContent != null && remindContent.length() > 0) {
            isFirstShowNewFunction = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Every click this fragment receives is handled by the host activity.
        context.onClick(v);
    }

    /**
     * One label and value row in a group, shown by ChildHolder.
     */
    class ChildItemData {
        public String name;
        public String value;

        ChildItemData(String n, String v) {
            name = n;
            value = v;
        }
    }

    class ExpandAdapter extends BaseExpandableListAdapter {

        /**
         * Group expansion is reset on every data change, so both sections always show expanded
         * after a refresh; the indices are valid because refreshData has already put keys 0 and 1.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            mListView.expandGroup(0);
            mListView.expandGroup(1);
        }

        @Override
        public int getGroupCount() {
            return childItemDataMap.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<ChildItemData> childItemData = childItemDataMap.get(groupPosition);
            // A group with no list in the map shows no children instead of failing.
            return childItemData == null ? 0 : childItemData.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Rows are read from childItemDataMap by the holders, so the group and child item
            // objects are never needed.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // The ids are plain positions, so they are not stable across data changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                // Group headers and child rows share one layout; the holder type and the styling
                // in GroupHolder make them look different.
                convertView = View.inflate(context, R.layout.item_guest_detail_info, null);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // The view currently drawn for group 0 is kept as viewTop, whether freshly inflated
            // or recycled; a view reused for another group no longer counts as viewTop.
            if (groupPosition == 0)
                viewTop = convertView;
            else if (viewTop == convertView)
                viewTop = null;
            // The header text depends only on position, so a recycled view is relabelled
            // correctly.
            holder.setData(groupPosition);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_guest_detail_info, null);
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
            // Children report as selectable, but no child click listener is set here.
            return true;
        }

        class ChildHolder {
            TextView tvName, tvValue;

            ChildHolder(View v) {
                tvName = (TextView) v.findViewById(R.id.item_guest_detail_info_name);
                tvValue = (TextView) v.findViewById(R.id.item_guest_detail_info_content);
            }

            /**
             * A missing list or an out-of-range index is caught and printed, leaving whatever text
             * the recycled view already had.
             */
            void setData(int groupPosition, int position) {
                try {
                    List<ChildItemData> dataList = childItemDataMap.get(groupPosition);
                    ChildItemData itemData = dataList.get(position);
                    tvName.setText(itemData.name);
                    tvValue.setText(itemData.value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class GroupHolder {
            public TextView tvName;
            public TextView tvValue;

            GroupHolder(View v) {
                tvName = (TextView) v.findViewById(R.id.item_guest_detail_info_name);
                tvValue = (TextView) v.findViewById(R.id.item_guest_detail_info_content);
                // Only headers get the fixed 44dp height and the base text and background colours,
                // which sets them apart from child rows.
                tvName.setHeight(DisplayUtils.dp2px(getActivity(), 44.0F));
                tvValue.setHeight(DisplayUtils.dp2px(getActivity(), 44.0F));

                tvValue.setTextColor(getResources().getColor(R.color.color_base));
                v.setBackgroundColor(getResources().getColor(R.color.color_base_bg));
            }

            void setData(int position) {
                // Position 0 is labelled basic info and any other position intent info; the "编辑"
                // label reflects that tapping a header opens editing.
                String s = position == 0 ? "基本信息" : "意向信息";
                tvName.setText(s);
                tvValue.setText("编辑");
            }
        }
    }


}
