/*
 * Shows the sign-in records of one day for an agent, or for the logged-in user when no agent id is
 * passed, and switches between a list fragment and a map fragment that share one frame. onCreate
 * reads the date and id from the intent, then requests that day's records and that month's sign
 * counts. A successful day request refills mRecords, updates the heading and posts an
 * UPDATE_SIGN_RECORD_LIST_MAP event that SignRecordFragment copies into its list. Month counts go
 * into tmpMonthRed, which the calendar dialog callbacks read from and fill ahead for the months on
 * either side.
 */
package com.welronia.guestmgr.module.mapsign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.SignCountMonthInfo;
import com.welronia.guestmgr.entity.SignRecordOfDayBean;
import com.welronia.guestmgr.helper.HJBaiduLocationHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.CalendarViewDialog;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 记录经纪人签到列表
 */
public class SignRecordActivity extends BaseTitleBarActivity implements CalendarViewDialog.CalendarViewDialogCallBack, StateUtil.OnStateListner {

    /**
     * Page codes compared with mCurrentPage; the activity starts in list mode, matching the
     * fragment that initFragmentByRole shows first.
     */
    public static int MAP_MODE = 1;
    public static int LIST_MODE = 0;
    private int mCurrentPage = LIST_MODE;

    // fragments
    private SignRecordFragment signRecordFragment;
    private SignRecordOfBrokerFragment signRecordOfBrokerFragment;

    /**
     * Stays null until setOnRecordUpdateListener is called; while null, switching to map mode
     * skips the marker refresh.
     */
    private OnMapMarkerListener mapMarkerListener;

    // data
    private TextView mSignTimes;
    private ImageView mChangeBtn;
    /**
     * The day being shown; changeMonth treats months as 1-based when it subtracts 1 for Calendar,
     * and chooseCalender replaces all three.
     */
    private int mYear, mMonth, mDay;
    /**
     * Cleared and refilled in place, so the list object posted on the event bus and handed to the
     * map listener always holds the latest fetch.
     */
    private List<SignRecordOfDayBean> mRecords = new ArrayList<SignRecordOfDayBean>();
    private String mAgentId;
    private StateUtil mStateUtil;

    /**
     * Month sign counts keyed by the year digits followed by the unpadded month, so month 7 adds
     * "7" to the key while the request string uses "07"; filled by doGetAgentSignRecord and read
     * by changeMonth.
     */
    private HashMap<String, List<SignCountMonthInfo>> tmpMonthRed = new HashMap<String, List<SignCountMonthInfo>>();

    public void setOnRecordUpdateListener(OnMapMarkerListener listener) {
        mapMarkerListener = listener;
    }

    public interface OnMapMarkerListener {
        void OnMarkerUpdate(List<SignRecordOfDayBean> record, int position);
    }

    /**
     * The change button passes -1 so changeFragment focuses the last record; the left title button
     * closes the screen and the right one opens the calendar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sign_record_btn:
                changeFragment(-1);
                break;
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                showCalendarViewDialog();
                break;

        }
    }

    private void showCalendarViewDialog() {
        // Passes this activity as the callback, so the date picked and month changes come back
        // through chooseCalender and changeMonth.
        CalendarViewDialog.newInstance(mYear, mMonth, -1,this).show(getSupportFragmentManager(), "CALENDAR_CHOOSE");
    }

    /**
     * The extra keys must match those read in initDate and initDataById; a 0 for year, month or
     * day makes initDate fall back to today.
     */
    public static void startAction(Context context, String id,
                                   int year, int month, int day) {
        Intent intent = new Intent(context, SignRecordActivity.class);
        intent.putExtra("AGENT_ID", id);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HJBaiduLocationHelper.getInstance().register(AppContext.getInstance());
        setContentView(R.layout.activity_sign_record);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "签到记录", null,
                getResources().getDrawable(R.drawable.common_btn_back_nor),
                getResources().getDrawable(R.drawable.nav_btn_calendar));

        // Created before any request because the request callbacks switch its state; this activity
        // is its click listener, so OnStateClick retries.
        mStateUtil = new StateUtil(this, getWindow().getDecorView());
        // Views come first because handleSuccessData writes mSignTimes, and initDate must run
        // before initDataById because the requests read mYear, mMonth and mDay.
        initViewByRole();
        initFragmentByRole();
        initDate();
        initDataById();
    }

    private void initDate() {
        mYear = getIntent().getIntExtra("year", 0);
        mMonth = getIntent().getIntExtra("month", 0);
        mDay = getIntent().getIntExtra("day", 0);
        // getIntExtra returns 0 for a missing extra; if any part is 0, all three are replaced with
        // today, so a partial date is never mixed with today's.
        if (mYear == 0 || mMonth == 0 || mDay == 0) {
            mYear = TimeUtils.getCurrentYear();
            mMonth = TimeUtils.getCurrentMonth();
            mDay = TimeUtils.getCurrentDay();
        }

    }

    /**
     * A missing or empty AGENT_ID selects the logged-in user's own endpoints; the day and month
     * requests run independently.
     */
    private void initDataById() {
        mAgentId = getIntent().getStringExtra("AGENT_ID");
        doGetSignList(mAgentId, mYear, mMonth, mDay);
        doGetAgentSignRecord(mAgentId, mYear, mMonth);
    }

    /**
     * Get user's sign record.
     */
    void doGetAgentSignRecord(String id, final int year, final int month) {
        // Zero-pads the month, so month 3 gives "-03" and month 11 gives "-11".
        final String yearMonth = "" + year + "-" + ((month < 10) ? "0" + month : month);
        // An empty id uses the user's own month endpoint, otherwise the agent's; both branches
        // cache the result under the same key form.
        if (StringUtils.isEmpty(id)) {
            // my sign calendar.
            HttpAction.instance().doGetMyOneMonthSignCount(this,
                    yearMonth,
                    new HttpCallback<List<SignCountMonthInfo>>() {
                        @Override
                        public void onSuccess(List<SignCountMonthInfo> data) {
                            // A null result is not cached, so changeMonth can request this month
                            // again later.
                            if (data != null) {
                                LogUtil.d("我的日历已签到统计结果：data==" + data.size());
                                tmpMonthRed.put("" + year + month, data);

                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            LogUtil.e(code + " " + error);
                        }
                    });
        }else{
            HttpAction.instance().doGetAgentMonthSignCount(this,
                    id,
                    yearMonth,
                    new HttpCallback<List<SignCountMonthInfo>>() {
                        @Override
                        public void onSuccess(List<SignCountMonthInfo> data) {
                            if(data != null){
                                LogUtil.d("User's日历已签到统计结果：data==" + data.size());
                                tmpMonthRed.put("" + year + month, data);

                            }
                        }

                        @Override
                        public void onError(String code, String error) {
                            LogUtil.e(code + " " + error);
                        }
                    });
        }
    }

    /**
     * 获取某人（当前登录人）的某天签到列表
     */
    void doGetSignList(String id, int year, int month, int day) {
        // Builds year-month-day with zero-padded month and day, so month 3 and day 7 give
        // "-03-07".
        final String yearMonthDay = new StringBuilder().append("")
                .append(year).append("-").append(month < 10 ? "0" + month : month).append("-")
                .append(day < 10 ? "0" + day : day).toString();
        // The progress dialog is dismissed first in both the success and error callbacks.
        showDialog();
        if (StringUtils.isEmpty(id)) {
            // 自己的签到记录
            HttpAction.instance().doGetMyOneDaySignList(this, yearMonthDay, new HttpCallback<List<SignRecordOfDayBean>>() {
                @Override
                public void onSuccess(List<SignRecordOfDayBean> data) {
                    dismissDialog();
                    handleSuccessData(yearMonthDay, data);

                    // A null or empty list shows the no-person state; a non-empty one restores the
                    // normal view.
                    if (data != null && !data.isEmpty()) {
                        mStateUtil.changeToNormal();
                    } else {
                        mStateUtil.changeToNoPerson();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    AppMsgUtil.showAlert(SignRecordActivity.this, msg);
                    // Only IO, timeout, 404, 500 and network codes switch to the no-network state;
                    // any other code shows just the alert and leaves the state as it was.
                    if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT")
                            || code.equals("CODE_CONNTIMEOUT")
                            || code.equals("CODE_404")
                            || code.equals("CODE_500") || code.equals("CODE_NET")) {
                        mStateUtil.changeToNoNet();
                    }
                }

            });
        } else {
            // 经纪人的签到记录
            HttpAction.instance().doGetAgentOneDaySignList(this, id, yearMonthDay, new HttpCallback<List<SignRecordOfDayBean>>() {
                @Override
                public void onSuccess(List<SignRecordOfDayBean> data) {
                    dismissDialog();
                    handleSuccessData(yearMonthDay, data);

                    if (data != null && !data.isEmpty()) {
                        mStateUtil.changeToNormal();
                    } else {
                        mStateUtil.changeToNoPerson();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    AppMsgUtil.showAlert(SignRecordActivity.this, msg);
                    if (code.equals("CODE_IO") || code.equals("CODE_SOCTIMEOUT")
                            || code.equals("CODE_CONNTIMEOUT")
                            || code.equals("CODE_404")
                            || code.equals("CODE_500") || code.equals("CODE_NET")) {
                        mStateUtil.changeToNoNet();
                    }
                }

            });
        }
    }

    /**
     * For a non-null list, sets the heading to the day label plus the count, such as "今日(3次)" for
     * three records today, replaces mRecords and broadcasts it; a null list changes nothing here.
     */
    private void handleSuccessData(String yearMonthDay, List<SignRecordOfDayBean> data) {
        if (data != null) {
            mSignTimes.setText(chargeDate() + "(" + data.size()
                    + "次)");
            mRecords.clear();
            mRecords.addAll(data);

            EventBus.getDefault().post(
                    new AppEvent<List<SignRecordOfDayBean>>(
                            AppEvent.Type.UPDATE_SIGN_RECORD_LIST_MAP,
                            mRecords));

        }
    }

    /**
     * Labels the shown day relative to today: the same year, month and day gives 今日, the day
     * before within the same month gives 昨日, other days this year give month and day, and other
     * years add the year; because the day check compares only within the current month, the last
     * day of the previous month takes the month-and-day form.
     */
    private String chargeDate() {
        StringBuffer stringBuffer = new StringBuffer();
        if (mYear == TimeUtils.getCurrentYear()) {
            if (mMonth == TimeUtils.getCurrentMonth() &&
                    (mDay == TimeUtils.getCurrentDay() ||
                            mDay == TimeUtils.getCurrentDay() - 1)) {
                if (mDay == TimeUtils.getCurrentDay()) {
                    stringBuffer.append("今日");
                } else {
                    stringBuffer.append("昨日");
                }
            } else {
                stringBuffer.append(mMonth + "月" + mDay + "日");
            }
        } else {
            stringBuffer.append(mYear + "年" + mMonth + "月" + mDay + "日");
        }

        return stringBuffer.toString();
    }

    /**
     * Both fragments are added to the same frame at once, with the map one hidden, so
     * changeFragment normally only hides one and shows the other.
     */
    private void initFragmentByRole() {
        signRecordFragment = new SignRecordFragment();
        signRecordOfBrokerFragment = new SignRecordOfBrokerFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_sign_record_frame, signRecordFragment)
                .add(R.id.activity_sign_record_frame, signRecordOfBrokerFragment)
                .hide(signRecordOfBrokerFragment)
                .show(signRecordFragment)
                .commit();
    }

    private void initViewByRole() {
        mSignTimes = (TextView) $(R.id.activity_sign_record_time);
        mChangeBtn = (ImageView) $(R.id.activity_sign_record_btn);
        mChangeBtn.setOnClickListener(this);
    }

    /**
     * Toggles the mode and shows the matching fragment; a position of -1 becomes the last index,
     * so five records focus index 4. SignRecordFragment calls this with the tapped row's position.
     */
    public void changeFragment(int position) {
        mCurrentPage = (mCurrentPage == LIST_MODE) ? MAP_MODE : LIST_MODE;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (mCurrentPage == LIST_MODE) { // list
            // Rebuilds a fragment only if its field is null; after initFragmentByRole both fields
            // are set, so the hide and show calls get real fragments.
            if (signRecordFragment == null) {
                signRecordFragment = new SignRecordFragment();
                transaction.add(R.id.activity_sign_record_frame,
                        signRecordFragment);
            }
            transaction.hide(signRecordOfBrokerFragment)
                    .show(signRecordFragment);
        } else { // map
            if (signRecordOfBrokerFragment == null) {
                signRecordOfBrokerFragment = new SignRecordOfBrokerFragment();
                transaction.add(R.id.activity_sign_record_frame,
                        signRecordOfBrokerFragment);
            }
            transaction.hide(signRecordFragment).show(
                    signRecordOfBrokerFragment);
        }
        // Commits even if the activity state has already been saved, at the cost of the switch
        // possibly being lost on restore.
        transaction.commitAllowingStateLoss();

        // The button shows the icon of the other mode: the list icon while the map is visible.
        if (mCurrentPage == MAP_MODE) {
            if (mChangeBtn != null) {
                mChangeBtn
                        .setImageResource(R.drawable.selector_sign_mode_list_btn);
            }
            // refresh map
            if (mapMarkerListener != null) {
                mapMarkerListener.OnMarkerUpdate(mRecords, (position == -1) ? mRecords.size() - 1 : position);
            }
        } else {
            if (mChangeBtn != null) {
                mChangeBtn
                        .setImageResource(R.drawable.selector_sign_mode_map_btn);
            }
        }

    }

    /**
     * 选择日期
     */
    @Override
    public void chooseCalender(int year, int month, int day) {
        LogUtil.d("back: " + year + " " + month + " " + day);
        LogUtil.d("my " +mYear + " " + mMonth + " " + mDay);

        // Stores the picked date before fetching, so chargeDate and the OnStateClick retry use it;
        // month counts are left to changeMonth.
        mYear = year;
        mMonth = month;
        mDay = day;
        doGetSignList(mAgentId, year, month, day);
    }

    @Override
    public void changeMonth(CalendarViewDialog calendarViewDialog, final int year, final int month) {

        // Cached counts for the displayed month go to the dialog straight away; a displayed month
        // that is not cached is not requested here, only its neighbours are.
        if (tmpMonthRed.containsKey("" + year + month)) {
            // set data.
            LogUtil.d("当月签到天数： " + tmpMonthRed.get("" + year + month).size());
            calendarViewDialog.setMonthReds(tmpMonthRed.get("" + year + month));
        }

        // last query.
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 first so the month change cannot roll over, as happens when today is
        // the 31st and the target month has 30 days.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Calendar carries the year, so for month 1 this step gives month 12 of the previous year.
        calendar.add(Calendar.MONTH, -1);

        int tSYear = calendar.get(Calendar.YEAR);
        // Adds 1 to return to the 1-based month used for keys and requests.
        int tSMonth = calendar.get(Calendar.MONTH) + 1;

        if (!tmpMonthRed.containsKey("" + tSYear + tSMonth)) {
            // The result lands only in the cache; the dialog gets those counts when changeMonth
            // next finds the month cached.
            doGetAgentSignRecord(mAgentId, tSYear, tSMonth);
        }

        // next query.
        calendar.add(Calendar.MONTH, 2);
        tSYear = calendar.get(Calendar.YEAR);
        tSMonth = calendar.get(Calendar.MONTH) + 1;

        if (!tmpMonthRed.containsKey("" + tSYear + tSMonth)) {
            doGetAgentSignRecord(mAgentId, tSYear, tSMonth);
        }
    }

    @Override
    public void OnStateClick() {
        // Retries only the day list for the current date, not the month counts.
        doGetSignList(mAgentId, mYear, mMonth, mDay);
    }
}
