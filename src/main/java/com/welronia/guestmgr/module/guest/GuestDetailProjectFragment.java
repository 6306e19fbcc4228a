/*
 * Shows a guest's projects as an expandable list, with one group per project and a three-step
 * timeline of report, visit and deal under each expanded group. The hosting GuestDetailActivity
 * supplies the data by calling setGuestDetailPsData, which can happen before or after the view
 * exists. The first click on a group fetches that project's detail over HTTP, and operChildData
 * turns it into three ChildItemData rows cached per group position. ExpandAdapter then reads from
 * the shared customerDetailPs list and childItemDataMap, and GroupHolder and ChildHolder bind each
 * row. Touches on the list tell the activity's cover header when the list is back at its top.
 */
package com.welronia.guestmgr.module.guest;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.CustomerProjectDetail;
import com.welronia.guestmgr.entity.CustomerProjectStatus;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.CoverHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class GuestDetailProjectFragment extends BaseViewPagerFragment implements OnGroupClickListener {

    private View mView;
    /**
     * Set once from getActivity() in onCreateView and used as the Context for inflation, dialogs
     * and HTTP calls, so every method that uses it needs onCreateView to have run first.
     */
    private GuestDetailActivity context;
    private ExpandableListView expandableListView;
    private ExpandAdapter adapter;
    private LinearLayout projectFiling;
    /**
     * Controls whether the parent of the filing button is shown, and is kept so that initView can
     * apply a value that arrived before the view was built.
     */
    private boolean isCanEdit = false;
    private ImageView noData;
    /**
     * Group data, one entry per project; filled only through setGuestDetailPsData and read by
     * index in the adapter, holders and operChildData.
     */
    private List<CustomerProjectStatus> customerDetailPs = new ArrayList<>();
    /**
     * Timeline rows keyed by group position; a missing key means that project's detail has not
     * been loaded yet, and the group then reports zero children.
     */
    private Map<Integer, List<ChildItemData>> childItemDataMap = new HashMap<>();
    private CoverHeadView mCoverHeadView;
    /**
     * The group view most recently bound at position 0, compared against the list top in the touch
     * listener.
     */
    private View viewTop;

    public GuestDetailProjectFragment() {
    }

    /**
     * Left empty; this fragment's data comes through the activity's refreshData and
     * setGuestDetailPsData, not from here.
     */
    @Override
    protected void InitData(boolean isSaveInstance) {

    }


    /**
     * Builds a fresh view on each call, but links to the activity only once per fragment instance,
     * because context stays set afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first creation the fragment registers itself as the activity's projectFragment
        // before asking the activity to refresh, so that any data pushed back can find this
        // fragment.
        if (context == null) {
            context = (GuestDetailActivity) getActivity();
            context.projectFragment = this;
            context.refreshData();
        }
        if (mCoverHeadView == null) {
            mCoverHeadView = context.mCoverHeadView;
        }
        // Inflated with no parent, so root layout params from the XML are not applied against the
        // container.
        mView = inflater.inflate(R.layout.fragment_guest_detail_project, null);
        initView();
        return mView;
    }

    /**
     * Needs mView and context to be set; it also applies any isCanEdit and project data that
     * arrived before the view existed.
     */
    private void initView() {
        expandableListView = (ExpandableListView) mView.findViewById(R.id.fragment_guest_detail_project_expandable_list);
        noData = (ImageView) mView.findViewById(R.id.fragment_guest_detail_project_list_nodata);
        projectFiling = (LinearLayout) mView.findViewById(R.id.fragment_guest_detail_project_filing);
        context.setOnRippleClickListener(projectFiling);

        ((View) projectFiling.getParent()).setVisibility(isCanEdit ? View.VISIBLE : View.GONE);

        // Let the cover header take over touches once the list is scrolled to its top
        expandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Interception is enabled in two cases, both needing the first visible position to
                // be 0: the remembered top group view sits exactly at the list's top edge, or no
                // group view has been bound yet, as with an empty list.
                if (expandableListView.getFirstVisiblePosition() == 0) {
                    if (viewTop != null && viewTop.getTop() == expandableListView.getTop()) {
                        mCoverHeadView.setIsCanIntercept(true);
                    }
                }
                if (expandableListView.getFirstVisiblePosition() == 0) {
                    if (viewTop == null) {
                        mCoverHeadView.setIsCanIntercept(true);
                    }
                }
                // Returning false leaves the event to the list, so scrolling and group clicks
                // still work after the header flag is set.
                return false;
            }
        });

        initExpandableListView();

        // Mirrors the empty-state handling in setGuestDetailPsData for data that arrived before
        // the view was created.
        if (customerDetailPs.size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a footer spacer and attaches the adapter; the footer is added before setAdapter, which
     * older platform versions require for list footers.
     */
    private void initExpandableListView() {
        RelativeLayout rl = new RelativeLayout(context);
        View v = new View(context);
        // The footer row is 32dp tall and holds a 16dp white strip at its top, so the last group
        // ends with white space and then bare background.
        LayoutParams relLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtil.dp2px(context, 32));
        LayoutParams relLayoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtil.dp2px(context, 16));
        rl.setLayoutParams(relLayoutParams);
        v.setLayoutParams(relLayoutParams1);
        v.setBackgroundColor(Color.WHITE);
        rl.addView(v, relLayoutParams1);

        expandableListView.addFooterView(rl);
        expandableListView.setAdapter(adapter = new ExpandAdapter());
        expandableListView.setOnGroupClickListener(this);
    }

    /**
     * Clicks are forwarded to the activity, which holds the handling for the filing button.
     */
    @Override
    public void onClick(View v) {
        context.onClick(v);
    }

    /**
     * Replaces the project list and resets every loaded timeline, because cached rows are keyed by
     * position and would otherwise attach to the wrong project.
     */
    public void setGuestDetailPsData(List<CustomerProjectStatus> customerDetailPs, boolean isCanEdit) {
        this.customerDetailPs.clear();
        this.isCanEdit = isCanEdit;
        // The child cache keyed by group position is cleared here, so each project loads its own
        // details after the project list changes.
        this.childItemDataMap.clear();
        // A null or empty argument leaves the list empty, and the no-data image is then shown.
        if (customerDetailPs != null && customerDetailPs.size() > 0) {
            this.customerDetailPs.addAll(customerDetailPs);
        }

        // Each view update is guarded because this can be called before onCreateView; initView
        // repeats the same updates once the views exist.
        if (noData != null) {
            if (this.customerDetailPs.size() > 0) {
                noData.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.VISIBLE);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (projectFiling != null) {
            ((View) projectFiling.getParent()).setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The first click on a group whose detail is not cached starts a request and returns true,
     * which consumes the click so the list does not expand the still-empty group; operChildData
     * expands it when the data arrives. Later clicks find the cache and return false, so the list
     * toggles the group normally.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                final int groupPosition, long id) {
        List<ChildItemData> childItemDatas = childItemDataMap.get(groupPosition);
        boolean shouldLoad = false;
        if (childItemDatas == null) {
            showDialog();
            // The request is keyed by the clicked project's customerDetailId, and groupPosition is
            // captured so the reply lands on the same group index.
            HttpAction.instance().doGetCustomerProjectDetail(context, customerDetailPs.get(groupPosition).customerDetailId, new HttpCallback<CustomerProjectDetail>() {
                @Override
                public void onSuccess(CustomerProjectDetail data) {
                    dismissDialog();
                    operChildData(data, groupPosition);
                }

                @Override
                public void onError(String code, String msg) {
                    // On error nothing is cached, so the next click on the group tries the request
                    // again.
                    dismissDialog();
                    AppMsgUtil.showAlert(context, msg);
                }
            });
            shouldLoad = true;
        }

        return shouldLoad;
    }


    /**
     * Builds exactly three rows in fixed order (report, visit, deal), caches them under the group
     * position, then expands the group and refreshes. A null detail yields three rows whose
     * isValid is false, with empty times.
     */
    private void operChildData(CustomerProjectDetail data, int groupPosition) {
        boolean isValid = true;
        // The project counts as invalid when its status text contains the invalid-marker
        // substring; a null status counts as valid.
        if (customerDetailPs.get(groupPosition).status != null && customerDetailPs.get(groupPosition).status.indexOf("无效") != -1) {
            isValid = false;
        }

        List<ChildItemData> childItemDatas = new ArrayList<>();

        ChildItemData itemData = new ChildItemData();
        // The report row's highlight comes from haveReported, while statusInt and the extra
        // validity text depend on the project status checked above.
        itemData.isValid = (data != null ? data.haveReported : false);
        itemData.status = "报备";

        // For a valid project the row gets statusInt 1 and no validity text unless reported. For
        // an invalid one, statusInt stays 0 and the invalid text and invalidReportDate are set
        // first.
        if (isValid) {
            itemData.statusInt = 1;
            itemData.oper = "报备待确认";
            itemData.operTime = (data == null ? "" : data.applyReportDate);
        } else {
            itemData.oper = "报备待确认";
            itemData.operTime = (data == null ? "" : data.applyReportDate);
            itemData.validReport = " 报备无效";
            itemData.validReportTime = (data == null ? "" : data.invalidReportDate);
        }

        // This runs after the branch above, so a reported row always shows the valid text and
        // validReportDate. For example, an invalid project with haveReported true ends with the
        // valid text, though statusInt is still 0.
        if (itemData.isValid) {
            itemData.validReport = " 报备有效";
            itemData.validReportTime = (data == null ? "" : data.validReportDate);
        }

        childItemDatas.add(itemData);

        itemData = new ChildItemData();
        // The visit and deal rows get a statusInt and detail lines only when their flag is true.
        // Otherwise oper and operTime are empty, validReport stays null and no lines are added.
        itemData.isValid = (data != null ? data.haveVisited : false);
        itemData.status = "到访";

        if (itemData.isValid) {
            itemData.statusInt = 2;
            itemData.oper = "到访有效";
            itemData.operTime = (data == null ? "" : data.visitDate);
            // data cannot be null here, because isValid is true only when data was non-null; an
            // empty or missing house source shows a dash placeholder.
            if (data.intentHouseSource != null && data.intentHouseSource.length() > 0) {
                itemData.strings.add("意向房源   " + data.intentHouseSource);
            } else {
                itemData.strings.add("意向房源   ——");
            }
        } else {
            itemData.oper = "";
            itemData.operTime = "";
        }

        childItemDatas.add(itemData);

        itemData = new ChildItemData();
        // A completed deal always adds four lines (house, price, area, discount), each falling
        // back to a dash placeholder, which ChildHolder shows in the four extra text views.
        itemData.isValid = (data != null ? data.haveDealed : false);
        itemData.status = "成交";

        if (itemData.isValid) {
            itemData.statusInt = 3;
            itemData.oper = "成交有效";
            itemData.operTime = (data == null ? "" : data.dealDate);
            if (data.dealHouseSource != null && data.dealHouseSource.length() > 0) {
                itemData.strings.add("成交房源   " + data.dealHouseSource);
            } else {
                itemData.strings.add("成交房源   ——");
            }

            if (data.dealPrice != null && data.dealPrice.length() > 0) {
                itemData.strings.add("成交价格   " + data.dealPrice);
            } else {
                itemData.strings.add("成交价格   ——");
            }

            if (data.dealArea != null && data.dealArea.length() > 0) {
                itemData.strings.add("成交面积   " + data.dealArea);
            } else {
                itemData.strings.add("成交面积    ——");
            }

            if (data.favourable != null && data.favourable.length() > 0) {
                itemData.strings.add("优惠信息   " + data.favourable);
            } else {
                itemData.strings.add("优惠信息    ——");
            }
        } else {
            itemData.oper = "";
            itemData.operTime = "";
        }

        childItemDatas.add(itemData);
        // Cached before expandGroup, so getChildrenCount already returns 3 when the list lays out
        // the expanded group.
        childItemDataMap.put(groupPosition, childItemDatas);
        expandableListView.expandGroup(groupPosition);
        adapter.notifyDataSetChanged();
    }

    /**
     * Group and child data are read by the holders straight from customerDetailPs and
     * childItemDataMap by position; getGroup and getChild return null, and every id is 0, so they
     * are not the path data takes.
     */
    class ExpandAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // One group per project, whether or not its timeline has been loaded.
            return customerDetailPs.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            GroupHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_expand_group_guest_detail_project_status, null);
                holder = new GroupHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            // Whichever view is bound to position 0 is remembered, so viewTop marks the list top.
            if (groupPosition == 0) {
                viewTop = convertView;
            }

            holder.setData(groupPosition);
            return convertView;
        }

        /**
         * Returns 0 until the group's detail is cached and 3 afterwards, since operChildData
         * always stores three rows.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            List<ChildItemData> childItemDatas = childItemDataMap.get(groupPosition);
            return childItemDatas == null ? 0 : childItemDatas.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            ChildHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_expand_child_guest_detail_project_status, null);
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
            // Timeline rows are display-only and cannot be selected.
            return false;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

    }


    /**
     * Caches the views of one timeline row: the connector lines, the circle marker, the state
     * label and up to five text lines.
     */
    class ChildHolder {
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

        public ChildHolder(View v) {
            tvContent = (TextView) v.findViewById(R.id.item_expand_child_guest_detail_content);
            tvContentTwo = (TextView) v.findViewById(R.id.item_expand_child_guest_detail_content_two);
            tvContentThree = (TextView) v.findViewById(R.id.item_expand_child_guest_detail_content_three);
            tvContentFour = (TextView) v.findViewById(R.id.item_expand_child_guest_detail_content_four);
            tvContentFive = (TextView) v.findViewById(R.id.item_expand_child_guest_detail_content_five);
            tvState = (TextView) v.findViewById(R.id.item_expand_child_guest_detail_state);
            vUpLine = v.findViewById(R.id.item_expand_child_guest_detail_up_line);
            vDownLine = v.findViewById(R.id.item_expand_child_guest_detail_down_line);
            vDownLineTwo = v.findViewById(R.id.item_expand_child_guest_detail_down_line_two);
            vCircle = v.findViewById(R.id.item_expand_child_guest_detail_circle);
            lllayout = v.findViewById(R.id.item_expand_child_guest_detail_layout);
            vGap = v.findViewById(R.id.item_expand_child_guest_detail_gap);
        }

        @SuppressWarnings("deprecation")
        void setData(int groupPosition, int position) {
            boolean downValid = false;
            ChildItemData itemData = childItemDataMap.get(groupPosition).get(position);

            // The first row has no line above its circle.
            if (position == 0) {
                vUpLine.setVisibility(View.INVISIBLE);
            } else {
                vUpLine.setVisibility(View.VISIBLE);
            }

            // The last row (index 2 of 3) hides its lower connector, uses the background with a
            // bottom border, shows the gap view and sets a 3-pixel bottom margin; other rows get
            // side borders only and no gap.
            if (position == adapter.getChildrenCount(groupPosition) - 1) {
                vDownLine.setVisibility(View.INVISIBLE);
                lllayout.setBackgroundResource(R.drawable.layer_common_line_left_right_bottom_baseline);
                vGap.setVisibility(View.VISIBLE);
                ((FrameLayout.LayoutParams) lllayout.getLayoutParams()).bottomMargin = 3;
            } else {
                vDownLine.setVisibility(View.VISIBLE);
                lllayout.setBackgroundResource(R.drawable.layer_common_line_left_right_baseline);
                vGap.setVisibility(View.GONE);
                // Only rows with a next row read that row's validity; the last row keeps downValid
                // false.
                downValid = childItemDataMap.get(groupPosition).get(position + 1).isValid;
            }

            if (downValid) {
                vDownLine.setBackgroundResource(R.color.color_aaf6f7);
                vDownLineTwo.setBackgroundResource(R.color.color_aaf6f7);
            } else {
                vDownLine.setBackgroundResource(R.color.color_dadada);
                vDownLineTwo.setBackgroundResource(R.color.color_dadada);
            }

            if (itemData.isValid) {
                vUpLine.setBackgroundResource(R.color.color_aaf6f7);
                vCircle.setBackgroundResource(R.drawable.layer_common_circle_accent);
                tvState.setTextColor(getResources().getColor(R.color.color_base_accent));
            } else {
                vUpLine.setBackgroundResource(R.color.color_dadada);
                vCircle.setBackgroundResource(R.drawable.layer_common_circle_accent_gray);
                tvState.setTextColor(getResources().getColor(R.color.color_bec5c4));
            }
            tvState.setText(itemData.status);
            // Joins action and time with three spaces and appends validity text and time when set.
            // For example, an invalid project's report row reads the pending text, its time, then
            // the invalid text and invalidReportDate.
            String content = itemData.oper + "   " + itemData.operTime;
            if (itemData.validReport != null) {
                content = content + "   " + itemData.validReport + "   " + itemData.validReportTime;
            }

            // Labeled so that the inner switch can leave the outer one directly.
            statusSwitch:
            switch (itemData.statusInt) {
                // A visit row shows at most one extra line, the intent-house text, in
                // tvContentTwo's container along with the second connector.
                case 2:
                    tvContentThree.setVisibility(View.GONE);
                    tvContentFour.setVisibility(View.GONE);
                    tvContentFive.setVisibility(View.GONE);

                    // The connector colour chosen above is kept whichever branch runs; only
                    // vDownLineTwo's visibility changes here.
                    if (itemData.strings.size() > 0) {
                        vDownLineTwo.setVisibility(View.VISIBLE);
                        ((View) tvContentTwo.getParent()).setVisibility(View.VISIBLE);
                        tvContentTwo.setText(itemData.strings.get(0));
                    } else {
                        ((View) tvContentTwo.getParent()).setVisibility(View.GONE);
                    }
                    tvContent.setText(content);

                    break;
                // A deal row first hides every extra line, then shows as many as it has strings;
                // operChildData always gives a valid deal four, so all four views are filled.
                case 3:
                    vDownLineTwo.setVisibility(View.GONE);

                    ((View) tvContentTwo.getParent()).setVisibility(View.GONE);
                    tvContentThree.setVisibility(View.GONE);
                    tvContentFour.setVisibility(View.GONE);
                    tvContentFive.setVisibility(View.GONE);

                    // Falls through on purpose: each extra line also shows the ones before it
                    switch (itemData.strings.size()) {
                        case 0:
                            break;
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
                            ((View) tvContentTwo.getParent()).setVisibility(View.VISIBLE);
                            break;
                        // A count above four leaves the outer switch at once, so neither the extra
                        // lines nor tvContent are updated for that row; operChildData never builds
                        // more than four.
                        default:
                            break statusSwitch;
                    }
                    tvContent.setText(content);
                    break;
                // Report rows (statusInt 1 or 0) and unloaded visit or deal rows show only the
                // main content line.
                default:
                    ((View) tvContentTwo.getParent()).setVisibility(View.GONE);
                    tvContentThree.setVisibility(View.GONE);
                    tvContentFour.setVisibility(View.GONE);
                    tvContentFive.setVisibility(View.GONE);
                    tvContent.setText(content);
                    break;
            }

            if (itemData.statusInt == 3) {
                // Deal rows get 15dp of bottom padding, converted using the screen density; at a
                // density of 2.0 that is 30 pixels.
                lllayout.setPadding(0, 0, 0, (int) (15 * getActivity().getResources().getDisplayMetrics().density));
            } else {
                lllayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Binds one project header: building name, remaining protection days and status text.
     */
    class GroupHolder {
        public TextView tvName;
        public TextView tvTime;
        public TextView tvState;

        public GroupHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_expand_group_guest_name);
            tvTime = (TextView) v.findViewById(R.id.item_expand_group_guest_time);
            tvState = (TextView) v.findViewById(R.id.item_expand_group_guest_state);
        }

        void setData(int position) {
            CustomerProjectStatus projectStatus = customerDetailPs.get(position);
            tvName.setText(projectStatus.buildingName);
            // Zero remaining days hides the whole container of the day count instead of showing
            // "0"; any other value is shown as plain digits.
            if (projectStatus.remainderProtectDays == 0) {
                tvTime.setText("");
                ((View) tvTime.getParent()).setVisibility(View.GONE);
            } else {
                tvTime.setText(projectStatus.remainderProtectDays + "");
                ((View) tvTime.getParent()).setVisibility(View.VISIBLE);
            }
            tvState.setText(projectStatus.status);
        }
    }

    /**
     * One step of a project's timeline as built by operChildData and drawn by ChildHolder.setData.
     */
    class ChildItemData {
        /**
         * 0 is the default; operChildData sets 1 for a valid project's report row, 2 for a
         * completed visit and 3 for a completed deal, and setData picks its layout from this
         * value.
         */
        public int statusInt = 0;
        public boolean isValid;
        public String status;
        public String oper;
        public String operTime;
        /**
         * Stays null for visit and deal rows, and is appended to the content line only when set.
         */
        public String validReport;
        public String validReportTime;
        /**
         * Extra detail lines shown below the main content: one for a completed visit, four for a
         * completed deal, none otherwise.
         */
        public List<String> strings = new ArrayList<>();
    }
}
