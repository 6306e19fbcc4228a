/*
 * Shows a guest's follow-up records as a list inside AcceptGuestDetailActivity and lets the user
 * open or delete them when editing is allowed. On the first onCreateView it registers itself as
 * the host's followFragment, asks the host to refresh guest data, and copies the host's header
 * view and customer id. setFollowData refills followInfos in place, toggles the empty image and
 * redraws, and it can be called before the views exist. Row taps start the edit screen for a
 * result handled by the host, and deletes go through a confirmation dialog to the host's
 * deleteFollowInfo.
 */
package com.welronia.guestmgr.module.guest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDataAdapter;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.FollowInfo;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.widget.CoverHeadView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class GuestDetailFollowFragment extends BaseViewPagerFragment {
    /**
     * 0 means the id has not yet been copied from the host; onCreateView copies it only then, and
     * it is sent with each edit request.
     */
    private int customerBaseId = 0;
    /**
     * Set only through setFollowData(info, canEdit); it controls the delete button and whether row
     * clicks do anything.
     */
    private boolean isCanEdit = false;
    private ListView mListView;
    private View mView;
    /**
     * The adapter is built over this list object, and setFollowData clears and refills it rather
     * than replacing it.
     */
    private List<FollowInfo> followInfos = new ArrayList<>();
    private FollowDetailAdapter mAdapter;
    private LinearLayout addFollow;
    private ImageView noData;
    private CoverHeadView mCoverHeadView;
    /**
     * The row view inflated for position 0; the touch listener uses it to tell whether the list is
     * scrolled to its very top.
     */
    private View viewTop;

    private int mHouseStyle;

    public GuestDetailFollowFragment(int mHouseStyle) {
        this.mHouseStyle = mHouseStyle;
    }

    /**
     * Taken from getActivity() on the first onCreateView and kept for later views.
     */
    private AcceptGuestDetailActivity context;

    public GuestDetailFollowFragment() {
    }

    @Override
    protected void InitData(boolean isFirst) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(context == null) {
            // Assumes the host is AcceptGuestDetailActivity; any other host throws
            // ClassCastException here. followFragment is set before refreshGuestInfoData is
            // called, so that refresh can already reach this instance.
            context = ((AcceptGuestDetailActivity)getActivity());
            context.followFragment = GuestDetailFollowFragment.this;
            context.refreshGuestInfoData();
        }
        if(mCoverHeadView == null) {
            mCoverHeadView = context.mCoverHeadView;
        }
        if(customerBaseId == 0) {
            customerBaseId = context.customerBaseId;
        }
        // A fresh view is inflated on every call, while followInfos and the copied host values
        // survive, so the new list shows data already received.
        mView = inflater.inflate(R.layout.fragment_guest_detail_follow, null);
        initView();
        return mView;
    }

    private void initView() {
        mListView = (ListView) mView.findViewById(R.id.activity_guest_follow_details_list);
        noData = (ImageView) mView.findViewById(R.id.guest_follow_details_list_nodata);
        addFollow = (LinearLayout) mView.findViewById(R.id.activity_guest_add_follow);
        context.setOnRippleClickListener(addFollow);

        mAdapter = new FollowDetailAdapter(context, followInfos);
        mListView.setAdapter(mAdapter);
        // When the first row is visible and either the cached top row sits at the list's top or no
        // top row has been inflated yet, the header is allowed to intercept. It is never set back
        // to false here, and returning false lets the list handle the touch as usual.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mListView.getFirstVisiblePosition() == 0 && viewTop != null && viewTop.getTop() == mListView.getTop()) {
                    mCoverHeadView.setIsCanIntercept(true);
                }
                if(mListView.getFirstVisiblePosition() == 0 && viewTop == null) {
                    mCoverHeadView.setIsCanIntercept(true);
                }
                return false;
            }
        });
        if(followInfos.size() > 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are forwarded to the host activity.
        context.onClick(v);
    }

    public void setFollowData(List<FollowInfo> info, boolean canEdit) {
        // The flag is set before the refill, so the redraw shows or hides the delete buttons
        // according to the new value.
        isCanEdit = canEdit;
        setFollowData(info);
    }

    public void setFollowData(List<FollowInfo> info) {
        // A null list is treated as empty. The view and adapter checks let the host push data
        // before onCreateView has run; initView then sets the empty image from whatever has
        // arrived.
        followInfos.clear();
        if(info != null) {
            followInfos.addAll(info);
        }
        if(noData != null) {
            if(followInfos.size() > 0){
                noData.setVisibility(View.GONE);
            }else{
                noData.setVisibility(View.VISIBLE);
            }
        }
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class FollowDetailAdapter extends BaseDataAdapter<FollowInfo> {
        public FollowDetailAdapter(Context context, List<FollowInfo> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // viewTop is recorded only when position 0 gets a freshly inflated row; a recycled
            // view bound to position 0 does not update it.
            if (convertView == null) {
                convertView = mInflater.from(mContext).inflate(R.layout.item_list_guest_follow, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
                if(position == 0) {
                    viewTop = convertView;
                }
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.setData(position);
            return convertView;
        }

        class Holder extends BaseDataAdapter<FollowInfo>.ViewHolder implements View.OnClickListener {
            private String dateFormat = "MM-dd HH:mm";
            private String dateFormatToday = "HH:mm";
            private int position;
            private TextView tvType, tvDay, tvMonth, tvMessage, tvDelete, tvNextTime;
            /**
             * Indexed by Date.getMonth(), which runs from 0 to 11, so index 2 gives 三月.
             */
            private String monthChinese[] = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};

            public Holder(View v) {
                super(v);
                tvDay = (TextView) v.findViewById(R.id.item_follow_day);
                tvMonth = (TextView) v.findViewById(R.id.item_follow_month);
                tvMessage = (TextView) v.findViewById(R.id.item_guest_follow_message);
                tvType = (TextView) v.findViewById(R.id.item_guest_follow_type);
                tvNextTime = (TextView) v.findViewById(R.id.item_guest_follow_nexttime);
                tvDelete = (TextView) v.findViewById(R.id.item_guest_follow_delete);
                v.findViewById(R.id.item_guest_follow_layout).setOnClickListener(this);
                tvDelete.setOnClickListener(this);
            }

            @Override
            public void setData(int position) {
                this.position = position;
                if(isCanEdit) {
                    tvDelete.setVisibility(View.VISIBLE);
                } else {
                    tvDelete.setVisibility(View.INVISIBLE);
                }
                FollowInfo followInfo = (FollowInfo) getItem(position);
                // A date that cannot be parsed leaves day and month blank and the time part empty.
                // Otherwise a record dated 3 March at 14:05 shows day 03, month 三月 and, if it is
                // not from today, the time 03-03 14:05.
                Date d = TimeUtils.getDateOfLongStr(followInfo.followDate);
                String hour_min = "";
                if (d != null) {
                    Date mToday = new Date();
                    tvDay.setText(d.getDate() >= 10 ? d.getDate() + "" : "0" + d.getDate());
                    tvMonth.setText(getMonth(d.getMonth()));
                    // Today means the same year, month and day of month as the device clock; a
                    // record from today shows only its time, such as 14:05.
                    if (mToday.getYear() == d.getYear() && mToday.getMonth() == d.getMonth() && mToday.getDate() == d.getDate()) {
                        hour_min = StringUtils.nullStrToEmpty(TimeUtils.getTimeStrOfLongStr(d, dateFormatToday));
                    } else {
                        hour_min = StringUtils.nullStrToEmpty(TimeUtils.getTimeStrOfLongStr(d, dateFormat));
                    }
                } else {
                    tvDay.setText("");
                    tvMonth.setText("");
                }
                setNotNullText(tvType, followInfo.followType);
                setNotNullText(tvNextTime, TimeUtils.getTimeStrOfLongStr(followInfo.nextFollowDate, dateFormat));
                // The content goes through Html.fromHtml together with the appended gray time, so
                // any markup in followContent is rendered rather than shown as text.
                tvMessage.setText(Html.fromHtml(followInfo.followContent + "<small><font size=\"7\" color=\"#9FA7AC\"> " + hour_min + "</font></small> "));
            }

            private void setNotNullText(TextView text, String str) {
                // Null or whitespace-only values show 无 instead of a blank field.
                if (str == null || str.trim().length() == 0) {
                    text.setText("无");
                } else {
                    text.setText(str);
                }
            }

            private String getMonth(int mon) {
                return monthChinese[mon];
            }

            @Override
            public void onClick(View v) {
                // Without edit permission, both the row tap and the delete button do nothing.
                if(isCanEdit) {
                    switch (v.getId()) {
                        case R.id.item_guest_follow_layout:
                            Intent intent = new Intent(mContext, GuestFollowAddActivity.class);
                            intent.putExtra("ID", customerBaseId);
                            intent.putExtra("Data", (FollowInfo) getItem(position));
                            intent.putExtra("BUILD_TYPE", 0);
                            // The request code lets the host activity recognize the result from
                            // the edit screen.
                            getActivity().startActivityForResult(intent, AcceptGuestDetailActivity.REQUESTCODE_REFRESH_FOLLOW);
                            break;
                        case R.id.item_guest_follow_delete:
                            deleteFollowConfig((FollowInfo) getItem(position));
                            break;
                    }
                }
            }
        }
    }

    public void deleteFollowConfig(final FollowInfo info) {
        TextView title = new TextView(getActivity());
        title.setTextColor(getActivity().getResources().getColor(R.color.color_666666));
        title.setTextSize(18f);
        // 16 dp converted to pixels: at density 2.0 the padding is 32 px on each side.
        int pading = (int) (16 * getActivity().getResources().getDisplayMetrics().density);
        title.setPadding(pading, pading, pading, pading);
        title.setText("确定删除吗？");
        new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light))
                .setView(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // context is typed as the host class, so this test only rules out null;
                        // the cancel button closes the dialog and does nothing else.
                        if(context instanceof AcceptGuestDetailActivity) {
                            context.deleteFollowInfo(info);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }
}
