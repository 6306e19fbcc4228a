/*
 * Lists each department's sign-in count for one chosen day and opens that department's record
 * screen when a row is tapped. The shared calendar field is the single source of the day: the
 * header label, the request date string and the values passed to SignRecordActivity are all
 * derived from it. The calendar dialog rewrites it and triggers a reload, while any day later than
 * now skips the request and shows the no-person state. Loaded data replaces departmentInfos, which
 * MyAdapter reads directly, and StateUtil switches an overlay between normal, no-person and
 * no-network. Tapping the overlay re-runs the same check and reload through OnStateClick.
 */
package com.welronia.guestmgr.module.mapsign;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.SignDepartmentInfo;
import com.welronia.guestmgr.helper.HJBaiduLocationHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.CalendarViewDialog;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 团队签到统计 Activity
 * 
 *
 */
public class SignStatisticsActivity extends BaseTitleBarActivity implements PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemClickListener, StateUtil.OnStateListner {

    private TextView tvDate;
    private PullToRefreshListView refreshListView;
    private List<SignDepartmentInfo> departmentInfos = new ArrayList<>();
    private MyAdapter myAdapter;
    private Calendar calendar;
    private StateUtil mFragmentStateUtil;

    @Override
    public void onClick(View v) {
        // The left title-bar button closes the screen and the right one opens the date picker.
        switch (v.getId()) {
        case R.id.layout_titlebar_base_2_left:
            finish();
            break;
        case R.id.layout_titlebar_base_2_right:
            showCalendarViewDialog();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 注册百度地图
         */
        HJBaiduLocationHelper.getInstance().register(AppContext.getInstance());
        // The content view must be set before StateUtil is built, since StateUtil looks up its
        // views in the decor view.
        setContentView(R.layout.activity_sign_statistics);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "团队签到统计", null, getResources().getDrawable(R.drawable.common_btn_back_nor), getResources()
                .getDrawable(R.drawable.nav_btn_calendar));
        // StateUtil is created before initView because initView starts a load whose callbacks use
        // mFragmentStateUtil.
        mFragmentStateUtil = new StateUtil(this, getWindow().getDecorView());
        initView();
    }

    private void initView() {
        // The calendar must exist before getHeader runs, because chargeDate reads it; it starts at
        // the current moment, including its time of day.
        calendar = Calendar.getInstance();
        refreshListView = (PullToRefreshListView) $(R.id.activity_guest_statistics_refresh_listview);
        refreshListView.getRefreshableView().addHeaderView(getHeader());
        refreshListView.setAdapter(myAdapter = new MyAdapter());
        refreshListView.setOnRefreshListener(this);
        refreshListView.setRefreshing();
        refreshListView.setOnItemClickListener(this);
        // The first load is started directly here; setRefreshing just before it puts the list into
        // its refreshing state while the request runs.
        onRefresh(refreshListView);
    }


    private View getHeader() {
        tvDate = new TextView(this);
        tvDate.setTextColor(getResources().getColor(R.color.color_8f9096));
        tvDate.setTextSize(16);
        tvDate.setText(chargeDate());
        // Sizes are given in dp and converted with getPixelsForDp, so a 40 dp header becomes 80 px
        // on a screen with density 2.
        tvDate.setHeight((int)getPixelsForDp(40));
        tvDate.setGravity(Gravity.BOTTOM);
        tvDate.setPadding((int)getPixelsForDp(20), (int)getPixelsForDp(0),
                (int)getPixelsForDp(0), (int)getPixelsForDp(5));
        return tvDate;
    }

    private float getPixelsForDp(float dp) {
        float dpvalue = getResources().getDisplayMetrics().density;

        return dpvalue * dp;
    }
    /**
     * 显示日历选择器
     */
    private void showCalendarViewDialog() {

        CalendarViewDialog.CalendarViewDialogCallBack callback = new CalendarViewDialog.CalendarViewDialogCallBack() {
            @Override
            public void chooseCalender(int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                if (tvDate != null)
                    tvDate.setText(chargeDate());
                // The time of day kept from Calendar.getInstance makes a choice of today no later
                // than now, so it still loads; a later day empties the list and shows the
                // no-person overlay without any request.
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    departmentInfos.clear();
                    myAdapter.notifyDataSetChanged();
                    mFragmentStateUtil.changeToNoPerson();
                    return;
                }
                refreshListView.setRefreshing();
                onRefresh(refreshListView);
            }

            @Override
            public void changeMonth(CalendarViewDialog calendarViewDialog, int year, int month) {

            }
        };


        CalendarViewDialog calendarViewDialog = CalendarViewDialog.newInstance(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, -1, callback);
        calendarViewDialog.show(getSupportFragmentManager(), "CALENDAR_CHOOSE");
    }

    private String chargeDate() {
        // Gives the today label when the chosen day matches the current day, and the yesterday
        // label for the previous day of the same month and year. Other days in the current year
        // show month and day, and other years also show the year; for example month 3, day 7 gives
        // 3月7日.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuffer sb = new StringBuffer();
        if (year == TimeUtils.getCurrentYear()) {
            if (month == TimeUtils.getCurrentMonth() && (day == TimeUtils.getCurrentDay() || day == TimeUtils.getCurrentDay() - 1)) {
                if (day == TimeUtils.getCurrentDay()) {
                    sb.append("今日");
                } else {
                    sb.append("昨日");
                }
            } else {
                sb.append(month + "月" + day + "日");
            }
        } else {
            sb.append(year + "年" + month + "月" + day + "日");
        }
        return sb.toString();
    }

    private String getDateString() {
        // Builds the request date as year-month-day with the month unpadded and the day padded to
        // two digits, so month 3 and day 7 give a string ending in -3-07.
        StringBuffer buffer = new StringBuffer();
        buffer.append(calendar.get(Calendar.YEAR));
        buffer.append("-");
        buffer.append(calendar.get(Calendar.MONTH) + 1);
        buffer.append("-");
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            buffer.append("0");
        }
        buffer.append(day);
        return buffer.toString();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A future day ends the refresh state at once and sends no request.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            refreshListView.onRefreshComplete();
            return;
        }

        HttpAction.instance().doGetDepartmentSign(this, getDateString(),
                new HttpCallback<List<SignDepartmentInfo>>() {

                    @Override
                    public void onSuccess(List<SignDepartmentInfo> data) {
                        refreshListView.onRefreshComplete();
                        // The list is replaced, not appended to, and null data is treated as an
                        // empty result, which shows the no-person overlay.
                        departmentInfos.clear();
                        if (data != null) {
                            departmentInfos.addAll(data);
                        }
                        myAdapter.notifyDataSetChanged();
                        if (data == null || data.isEmpty()) {
                            mFragmentStateUtil.changeToNoPerson();
                        } else {
                            mFragmentStateUtil.changeToNormal();
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        refreshListView.onRefreshComplete();
                        AppMsgUtil.showAlert(SignStatisticsActivity.this, msg);
                        // Only these connection and server error codes switch to the no-network
                        // overlay; any other code just shows the alert and leaves the overlay as
                        // it was.
                        if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT")
                                || code.equals("CODE_CONNTIMEOUT") || code.equals("CODE_404")
                                || code.equals("CODE_500") || code.equals("CODE_NET")) {
                            mFragmentStateUtil.changeToNoNet();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id passed here comes from MyAdapter.getItemId, so it is the department id rather
        // than a list position, and the header row needs no offset.
        SignRecordActivity.startAction(this, id + "", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void OnStateClick() {
        // Tapping the state overlay repeats the future-day check and otherwise retries the load.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
            mFragmentStateUtil.changeToNoPerson();
        } else {
            onRefresh(refreshListView);
        }

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return departmentInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Supplies the department id that onItemClick forwards to the record screen.
            return departmentInfos.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, with the ViewHolder kept in the view's tag, so setData must reset
            // every background and visibility it changes.
            if (convertView == null) {
                convertView = View.inflate(getBaseContext(), R.layout.item_sign_statistics, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            ((ViewHolder) convertView.getTag()).setData(position);

            return convertView;
        }

        class ViewHolder {

            ImageView ivRight;
            TextView tvName;
            TextView tvTimes;
            View vLayout;
            View vLayoutIn;

            public ViewHolder(View view) {
                ivRight = (ImageView) view.findViewById(R.id.item_sign_statistics_right);
                tvName = (TextView) view.findViewById(R.id.item_sign_statistics_name);
                tvTimes = (TextView) view.findViewById(R.id.item_sign_statistics_times);
                vLayout = view.findViewById(R.id.item_sign_statistics_layout);
                vLayoutIn = view.findViewById(R.id.item_sign_statistics_layout_in);
            }

            @SuppressWarnings("deprecation")
            public void setData(int position) {
                SignDepartmentInfo info = departmentInfos.get(position);
                // The first row, the last row and middle rows each get their own background; with
                // a single row both of the first two branches run and the last-row one wins,
                // giving the bottom background and a transparent inner layout.
                if (position == 0) {
                    vLayout.setBackgroundResource(R.drawable.layer_common_line_left_right_top_baseline);
                    vLayoutIn.setBackgroundResource(R.drawable.layer_common_line_down_baseline);
                }
                if (position == getCount() - 1) {
                    vLayout.setBackgroundResource(R.drawable.layer_common_line_left_right_bottom_baseline);
                    vLayoutIn.setBackgroundColor(0x00000000);
                }

                if (position != 0 && position != getCount() - 1) {
                    vLayout.setBackgroundResource(R.drawable.layer_common_line_left_right_baseline);
                    vLayoutIn.setBackgroundResource(R.drawable.layer_common_line_down_baseline);
                }
                // A zero count is shown in a grey color with the arrow hidden, while any other
                // count uses an orange color and shows the arrow.
                if (info.signCount == 0) {
                    tvTimes.setText("0次");
                    tvTimes.setTextColor(getResources().getColor(R.color.color_a4a4a4));
                    ivRight.setVisibility(View.GONE);
                } else {
                    tvTimes.setText(info.signCount + "次");
                    tvTimes.setTextColor(getResources().getColor(R.color.color_FF946E));
                    ivRight.setVisibility(View.VISIBLE);
                }
                tvName.setText(info.name);
            }
        }
    }

}
