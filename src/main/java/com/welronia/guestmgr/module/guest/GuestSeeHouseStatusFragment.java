/*
 * Shows one customer's viewing progress for each building as a list, as a page in the host detail
 * activity's view pager. onCreateView reads the customer id and house type back from the
 * arguments, registers the fragment on the host activity and asks the host to refresh. Data
 * arrives through setSeeHouseStatusData, which refills the one list that the adapter and every
 * Holder read, so notifying the adapter is enough to redraw. Each row's Holder picks its visible
 * sections and its action button from the status text, and the button or a photo tap opens the
 * next activity with the customer id, house type and row details. A touch listener hands scroll
 * interception back to the host's cover header when the list sits at its top.
 */
package com.welronia.guestmgr.module.guest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.CustomerSeeHoueStatus;
import com.welronia.guestmgr.entity.SeeHouseStatusBean;
import com.welronia.guestmgr.module.fragment.guest.GuestAddSeeHouseRecordActivity;
import com.welronia.guestmgr.module.fragment.guest.GuestEarnestActivity;
import com.welronia.guestmgr.module.fragment.guest.GuestFinalPayActivity;
import com.welronia.guestmgr.module.project.ProjectBuidingSeePicActivity;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.widget.CoverHeadView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户的看房状态列表界面
 */
@SuppressLint("ValidFragment")
public class GuestSeeHouseStatusFragment extends BaseViewPagerFragment {

    private View mView;
    private ListView mListView;
    private ImageView noData;
    /**
     * Host activity, set once on the first onCreateView; the cast throws ClassCastException if the
     * fragment is attached to any other activity.
     */
    private AcceptGuestDetailActivity context;
    private LinearLayout projectFiling;
    private ListViewAdapter adapter;
    /**
     * Never reassigned, only cleared and refilled in place, because the adapter holds this same
     * list object and would stop seeing updates if it were replaced.
     */
    private List<CustomerSeeHoueStatus>  mData = new ArrayList<>();
    private String customerBaseId;
    /**
     * House type forwarded unchanged to every activity this page starts.
     */
    private int mHouseStyle;
    /**
     * Row view inflated for position 0; the touch listener compares its top with the list's top to
     * tell whether the list is scrolled fully up.
     */
    private View viewTop;
    /**
     * Header view owned by the host activity; this page only ever switches its interception on.
     */
    private CoverHeadView mCoverHeadView;

    public GuestSeeHouseStatusFragment() {
    }

    /**
     * Values go into both the fields and the arguments, because onCreateView reloads the fields
     * from the arguments.
     */
    public GuestSeeHouseStatusFragment(String customerBaseId, int houseType) {
        this.customerBaseId = customerBaseId;
        mHouseStyle = houseType;
        // kept in the arguments too, for the fragment that the system recreates (a rotation)
        Bundle args = new Bundle();
        args.putString("customerBaseId", customerBaseId);
        args.putInt("houseType", houseType);
        setArguments(args);
    }

    @Override
    protected void InitData(boolean isFirst) {
        // data is set through setSeeHouseStatusData
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires arguments to be set; with the empty constructor and no setArguments call,
        // getArguments() returns null and this line throws.
        customerBaseId = getArguments().getString("customerBaseId");
        mHouseStyle = getArguments().getInt("houseType");
        // Runs only while context is unset, so when the pager destroys and rebuilds this page's
        // view, the fragment is not registered again and no second refresh is requested.
        if (context == null) {
            context = (AcceptGuestDetailActivity) getActivity();
            context.seeHouseStatusFragment = this;
            context.refreshGuestInfoData();
        }
        if (mCoverHeadView == null) {
            mCoverHeadView = context.mCoverHeadView;
        }
        // Inflated with a null parent, so layout parameters on the layout's root element are not
        // applied.
        mView = inflater.inflate(R.layout.fragment_guest_see_house_status, null);
        initView();
        return mView;
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.fragment_guest_see_house_list);
        noData = (ImageView) mView.findViewById(R.id.fragment_guest_see_house_list_nodata);
        projectFiling = (LinearLayout) mView.findViewById(R.id.fragment_guest_see_house_add_building_filing);
        projectFiling.setOnClickListener(this);
        RippleUtil.applyRipple(projectFiling);
        // Returning false leaves the touch to the list, so scrolling still works; the listener
        // only re-enables header interception and never turns it off.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Scrolled to the top means the first row is visible and its top lines up with the
                // list's top edge.
                if (mListView.getFirstVisiblePosition() == 0 && viewTop != null && viewTop.getTop() == mListView.getTop()) {
                    mCoverHeadView.setIsCanIntercept(true);
                }
                // With no row created yet, for example an empty list, being at position 0 is
                // enough to give control back to the header.
                if (mListView.getFirstVisiblePosition() == 0 && viewTop == null) {
                    mCoverHeadView.setIsCanIntercept(true);
                }
                return false;
            }
        });
        initListView();
        // mData can already be filled if data arrived before the view existed, since
        // setSeeHouseStatusData skips views that are still null.
        if (mData.size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置listview，在底部添加一块带白色区域的footer
     */
    private void initListView() {
        // The footer is a 32dp-high container holding a 16dp white strip, which sits at the
        // container's top by RelativeLayout's default placement, leaving blank space below it.
        RelativeLayout rl = new RelativeLayout(context);
        View v = new View(context);
        AbsListView.LayoutParams relLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 32));
        AbsListView.LayoutParams relLayoutParams1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 16));
        rl.setLayoutParams(relLayoutParams);
        v.setLayoutParams(relLayoutParams1);
        v.setBackgroundColor(Color.WHITE);
        rl.addView(v, relLayoutParams1);
        // Footer added before setAdapter, the order older ListView versions require.
        mListView.addFooterView(rl);
        adapter = new ListViewAdapter(getActivity(), mData);
        mListView.setAdapter(adapter);
    }

    /**
     * Only the add-filing entry is handled here; it passes null as the detail id, where a row's
     * add-record button passes that row's detail id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_guest_see_house_add_building_filing:
                // 添加楼盘备案
                GuestAddSeeHouseRecordActivity.startAction(getActivity(), customerBaseId, mHouseStyle, null);
                break;

                default:break;
        }
    }

    /**
     * 传递过来当前客户的楼盘状态的信息
     */
    public void setSeeHouseStatusData(List<CustomerSeeHoueStatus> data, boolean isCanEdit) {
        // Refilled in place so the adapter keeps the same list; null or empty input leaves it
        // empty, and the placeholder image is shown.
        mData.clear();
        if (data != null && data.size() > 0) {
            mData.addAll(data);
        }
        // Both checks let this be called before onCreateView has built the view and adapter; the
        // list is then drawn later, in initView.
        if (noData != null) {
            if (mData.size() > 0) {
                noData.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.VISIBLE);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * listView的adapter
     */
    class ListViewAdapter extends BaseAdapter {

        /**
         * The initial empty list is replaced in the constructor by the fragment's own list, so
         * both lists are the same object.
         */
        private List<CustomerSeeHoueStatus> mData = new ArrayList<>();
        private Context mContext;
        private LayoutInflater  inflater;

        ListViewAdapter(Context context, List<CustomerSeeHoueStatus> data) {
            mContext = context;
            mData = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row view and Holder are made only when no recycled view is offered; otherwise
            // the Holder stored in the view's tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_guest_see_house_status, parent, false);
                holder = new Holder(convertView, mContext);
                convertView.setTag(holder);
                // Only the first inflation at position 0 is recorded.
                if (position == 0) {
                    viewTop = convertView;
                }
            } else {
                holder = (Holder)convertView.getTag();
            }
            holder.setData(position);
            return convertView;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * listView的Adapter里面的ViewHolder
     */
    class Holder {
        Context context;
        /**
         * Five fixed picture slots; any pictures beyond five are neither shown nor passed to the
         * viewer.
         */
        ImageView[] picsImg = new ImageView[5];
        /**
         * Picture addresses of the row currently bound to this Holder, read when a picture is
         * tapped, so a rebind changes what the viewer opens.
         */
        final ArrayList<String> picList = new ArrayList<>();
        TextView    tvName;
        TextView    tvState;
        TextView tvDegree;
        TextView tvSeeHouseTime;
        TextView tvRemark;
        TextView tvEarnestTime;
        TextView tvEarnestMoney;
        TextView tvTotalMoney;
        TextView tvEarnestPic;
        TextView tvDealTime;
        TextView tvDealMoney;
        Button  btn;

        LinearLayout llSeeHouse;
        LinearLayout llEarnest;
        LinearLayout llDeal;
        View earnestLineView;
        View seeHouseLineView;
        RelativeLayout rlHeader;
        LinearLayout llPics;
        LinearLayout llFooter;
        /**
         * Picture click listeners are attached once per row view; they look up picList only when
         * tapped, so they stay correct after recycling.
         */
        Holder(View v, Context context) {
            this.context = context;
            tvName = (TextView) v.findViewById(R.id.item_building_name);
            tvState = (TextView) v.findViewById(R.id.item_see_house_state);
            tvDegree = (TextView) v.findViewById(R.id.item_guest_see_house_degree);
            tvSeeHouseTime = (TextView) v.findViewById(R.id.item_guest_see_house_time_tv);
            tvRemark = (TextView) v.findViewById(R.id.item_guest_see_house_remark_tv);
            tvEarnestTime = (TextView) v.findViewById(R.id.item_guest_see_house_earnest_time_tv);
            tvEarnestMoney = (TextView) v.findViewById(R.id.item_guest_see_house_earnest_money_tv);
            tvTotalMoney = (TextView) v.findViewById(R.id.item_guest_see_house_total_money_tv);
            tvEarnestPic = (TextView) v.findViewById(R.id.item_guest_see_house_earnest_pic_tv);
            tvDealTime = (TextView) v.findViewById(R.id.item_guest_see_house_deal_time_tv);
            tvDealMoney = (TextView) v.findViewById(R.id.item_guest_see_house_deal_money_tv);

            btn = (Button) v.findViewById(R.id.item_guest_see_house_btn);
            llSeeHouse = (LinearLayout) v.findViewById(R.id.item_guest_see_house_ll);
            llEarnest = (LinearLayout) v.findViewById(R.id.item_guest_see_house_earnest_ll);
            llDeal = (LinearLayout) v.findViewById(R.id.item_guest_see_house_deal_ll);
            earnestLineView = v.findViewById(R.id.item_guest_see_house_earnest_slide_view);
            seeHouseLineView = v.findViewById(R.id.item_guest_see_house_slide_view);
            rlHeader = (RelativeLayout) v.findViewById(R.id.item_guest_see_house_head_rl);
            llFooter = (LinearLayout) v.findViewById(R.id.item_guest_see_house_foot_rl);

            picsImg[0] = (ImageView) v.findViewById(R.id.item_guest_see_house_pic1);
            picsImg[1] = (ImageView) v.findViewById(R.id.item_guest_see_house_pic2);
            picsImg[2] = (ImageView) v.findViewById(R.id.item_guest_see_house_pic3);
            picsImg[3] = (ImageView) v.findViewById(R.id.item_guest_see_house_pic4);
            picsImg[4] = (ImageView) v.findViewById(R.id.item_guest_see_house_pic5);
            picsImg[0].setOnClickListener(mAdapterOnClickListener);
            picsImg[1].setOnClickListener(mAdapterOnClickListener);
            picsImg[2].setOnClickListener(mAdapterOnClickListener);
            picsImg[3].setOnClickListener(mAdapterOnClickListener);
            picsImg[4].setOnClickListener(mAdapterOnClickListener);
        }

        public void setData(int position) {
            final String statusStr = mData.get(position).status;
            // Assumes every entry has at least one detail result; an empty detailResult makes
            // get(0) throw, and any further results are not shown.
            final SeeHouseStatusBean statusBean = mData.get(position).detailResult.get(0);
            final String houseId = mData.get(position).houseId;
            final String detailId = mData.get(position).customerDetailId + "";

            picList.clear();
            // All slots are hidden first because a recycled view may still show the previous row's
            // pictures; INVISIBLE keeps their space in the layout.
            for (int i = 0; i < 5; i++) {
                picsImg[i].setVisibility(View.INVISIBLE);
            }
            String pic = statusBean.pics;
            if (!StringUtils.isBlank(pic)) {
                String[] pics = pic.split(",");
                // Example: "a,b,c,d,e,f,g" splits into 7 parts, so picCount is 5 and only a to e
                // fill slots 0 to 4. Slot i always holds picList entry i, which the tap handler
                // relies on.
                int picCount = (pics.length > 5) ? 5 : pics.length;
                for (int i = 0; i < picCount; i++) {
                    picList.add(pics[i]);
                    picsImg[i].setVisibility(View.VISIBLE);
                    Picasso.with(context).
                            load(StringUtils.toBrowserCode(pics[i])).
                            placeholder(R.drawable.default_project_photo).
                            into(picsImg[i]);
                }
            }

            tvState.setText(statusStr);
            tvName.setText(mData.get(position).buildingName);
            tvDegree.setText(statusBean.visitIntent);
            // A null field is joined as the text "null" by Java string concatenation.
            tvSeeHouseTime.setText("看房时间：" + statusBean.visitDate);
            tvRemark.setText("备注：" + statusBean.visitRemark);
            tvEarnestTime.setText("交定金时间：" + statusBean.subscriptionDate);
            tvEarnestMoney.setText("定金金额：" + statusBean.subscription + "元");
            tvTotalMoney.setText("房款总额：" + statusBean.housePriceTotal + "元");
            tvDealTime.setText("成交时间：" + statusBean.dealDate);
            tvDealMoney.setText("补交金额：" + statusBean.dealPrice+"元");
            // Tapping the header toggles the footer between shown and hidden; the listener is set
            // again on each bind.
            rlHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llFooter.getVisibility() == View.VISIBLE) {
                        llFooter.setVisibility(View.GONE);
                    } else {
                        llFooter.setVisibility(View.VISIBLE);
                    }
                }
            });

            // 根据状态显示不同的布局界面
            switch (statusStr) {
                // The status string drives the steps in order: not viewed, then viewed, then
                // deposit paid, then deal closed. A null status makes this switch throw, and an
                // unmatched status leaves the sections and button as last set on this view.
                case "未看房":
                    // Only the button and the line between the viewing and deposit sections show,
                    // and the button adds a viewing record for this row.
                    setVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    btn.setText("添加看房记录");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes this row's detail id, so the new record belongs to the
                            // existing row.
                            GuestAddSeeHouseRecordActivity.startAction(getActivity(), customerBaseId, mHouseStyle, detailId);
                        }
                    });
                    break;
                case "已看房":
                    // Viewing details are now shown, and the button leads to paying a deposit for
                    // this building.
                    setVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                    btn.setText("交定金");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current status is handed on together with the building id.
                            GuestEarnestActivity.startAction(getActivity(), customerBaseId, houseId, statusStr, mHouseStyle);
                        }
                    });
                    break;
                case "已交定金":
                    // Viewing and deposit sections show; the button leads to the final payment.
                    setVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
                    btn.setText("成交");
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GuestFinalPayActivity.startAction(getActivity(), customerBaseId, houseId, statusStr, mHouseStyle);
                        }
                    });
                    break;
                case "已成交":
                    // Every section and both lines show, and the button is hidden because the deal
                    // is the last step.
                    setVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
                    break;
            }
        }

        /**
         * Arguments follow the order of the six views below; each call sets all six, so nothing
         * carries over from a row this view showed before.
         */
        public void setVisibility(int llSeeHouseB, int llEarnestB, int llDealB, int earnestLineViewB, int seeHouseLineViewB, int btnB) {
            llSeeHouse.setVisibility(llSeeHouseB);
            llEarnest.setVisibility(llEarnestB);
            llDeal.setVisibility(llDealB);
            earnestLineView.setVisibility(earnestLineViewB);
            seeHouseLineView.setVisibility(seeHouseLineViewB);
            btn.setVisibility(btnB);
        }

        /**
         * Maps each picture slot to its index in picList; hidden slots get no touch events, so the
         * index always falls within the loaded pictures.
         */
        private View.OnClickListener mAdapterOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.item_guest_see_house_pic1:
                        ProjectBuidingSeePicActivity.startAction(context, picList, 0);
                        break;
                    case R.id.item_guest_see_house_pic2:
                        ProjectBuidingSeePicActivity.startAction(context, picList, 1);
                        break;
                    case R.id.item_guest_see_house_pic3:
                        ProjectBuidingSeePicActivity.startAction(context, picList, 2);
                        break;
                    case R.id.item_guest_see_house_pic4:
                        ProjectBuidingSeePicActivity.startAction(context, picList, 3);
                        break;
                    case R.id.item_guest_see_house_pic5:
                        ProjectBuidingSeePicActivity.startAction(context, picList, 4);
                        break;
                    default:break;
                }
            }
        };
    }
}
