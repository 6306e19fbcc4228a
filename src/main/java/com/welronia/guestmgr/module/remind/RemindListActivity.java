/*
 * Shows the user's reminders as a swipeable expandable list grouped by day, with a status filter
 * and a single-day date filter. On the first resume the server's reminders are merged into the
 * local RemindDB and their alarms are set or cancelled. After that, and on every filter change,
 * getReminds reloads all rows from the database on a background thread, then filters, sorts and
 * buckets them into the parallel lists mDataGroup and mDataChild, which the inner adapter reads
 * directly. Swiping a child offers complete or delete; each is confirmed by the server before
 * local rows, alarms and lists change. A calendar dialog picks one day and learns from mDateChosen
 * which days of a month have reminders.
 */
package com.welronia.guestmgr.module.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.entity.SignCountMonthInfo;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.CalendarViewDialog;
import com.welronia.guestmgr.module.common.NewFunctionGuideDialog;
import com.welronia.guestmgr.module.guest.AcceptGuestDetailActivity;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.welronia.guestmgr.widget.allen.expandablelistview.SwipeMenuExpandableCreator;
import com.welronia.guestmgr.widget.allen.expandablelistview.SwipeMenuExpandableListView;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.ContentViewWrapper;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenu;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is itself the listener for child clicks, swipe-menu clicks, calendar choices,
 * guide-dialog closes and the empty-state retry, so every user event arrives as a callback on this
 * instance.
 */
public class RemindListActivity extends BaseTitleBarActivity implements ExpandableListView.OnChildClickListener, SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable, CalendarViewDialog.CalendarViewDialogCallBack, NewFunctionGuideDialog.NewFunctionGuideDialogCallBack,
        FragmentStateUtil.OnStateClickListner {
    /**
     * Static, so it is shared by every instance in the process. Once one successful server fetch
     * has set it, later instances skip the network and load straight from the local database. A
     * failed fetch clears it.
     */
    public static boolean HAS_CACHE = false;

    SwipeMenuExpandableListView mListView;

    View mTabBar, mTab;
    TextView tab1Txt, tab2Txt;
    RemindListAdapter mAdapter;
    PopupWindow mPopupWindow;
    private boolean firstIn = true;

    /**
     * Holds the day-start millisecond values, as decimal strings, of every stored reminder before
     * any filter is applied. changeMonth uses it to mark days in the calendar.
     */
    List<String> mDateChosen = new ArrayList<>(); //有提醒的日期
    /**
     * Group keys, one day-start millis string per day. Index i here always pairs with index i in
     * mDataChild, so any removal must be made from both lists at the same index.
     */
    List<String> mDataGroup = new ArrayList<>();
    /**
     * Reminders of each day, kept in the same order as mDataGroup. For example, two reminders on
     * day A and one on day B give [A, B] here and [[r1, r2], [r3]] in this list.
     */
    List<ArrayList<RemindBean>> mDataChild = new ArrayList<>();
    RemindDB db = new RemindDB(this);
    /**
     * Used only to schedule and cancel the alarm of a reminder, keyed by its local database id.
     */
    RemindHandleReceiver mHandleReceiver = new RemindHandleReceiver();
    /**
     * Current status filter: 1 keeps only status "PROCESSED", 2 keeps everything else, and 3 keeps
     * all.
     */
    private int aliveType = 1;
    /**
     * Day filter passed to getReminds. Zero means all days; otherwise it holds the millis of the
     * chosen day.
     */
    private long tmpDateTime = 0;

    private FragmentStateUtil mStateUtil;

    /**
     * Lets onResume load data once per visible period. onStop sets it back to true, so returning
     * from a detail screen reloads the list.
     */
    private boolean autoLoadData = true;
    /**
     * getIntent().getIntExtra("ID");
     * 如果不为0，则需要滚动到指定的ID提醒
     */
    private RemindBean scrollRemind;

    /**
     * Groups get an empty menu. Each child gets the two items built in createMenu, whose order
     * fixes the indexes that onMenuItemClick tests.
     */
    SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {
        @Override
        public void createGroup(SwipeMenu menu) {

        }

        @Override
        public void createChild(SwipeMenu menu) {
            createMenu(menu);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_list);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "提醒", "添加", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        // initListView must run first because it creates mStateUtil and mAdapter, which every load
        // uses. initPopWindow finds tab1Txt and tab2Txt, which the click and filter handlers rely
        // on.
        initListView();
        initPopWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (autoLoadData) {
            // The network is tried only while no fetch has succeeded in this process. Otherwise
            // the local database is read with the current filters.
            if (!HAS_CACHE) {
                getHttpReminds();
            } else {
                getReminds(aliveType, tmpDateTime);
            }
            autoLoadData = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        autoLoadData = true;
    }

    /**
     * Guide-dialog callback. When guide 2 closes and the list has at least one day, the tab-bar
     * guide (id 4) follows unless it has been shown before.
     */
    @Override
    public void close(int id) {
        if (id == 2) {
            if (mDataGroup.size() != 0) {
                if (!NewFunctionGuideDialog.hasSHown(this, 4)) {
                    showHints(2, mTabBar);
                }
            }
        }
    }

    /**
     * @param type , 1 筛选标签提示，2 标签栏提示，3 点击条目提示
     */
    private boolean showHints(int type, View v) {
        // Maps the local hint type to a guide id (1→2, 2→4, 3→3). It returns whether the guide was
        // actually displayed, so callers can treat the tap as consumed.
        boolean isShow = false;
        switch (type) {
            case 1:
                isShow = NewFunctionGuideDialog.show(2, getSupportFragmentManager(), v, this);
                break;
            case 2:
                isShow = NewFunctionGuideDialog.show(4, getSupportFragmentManager(), v, false, this);
                break;
            case 3:
                isShow = NewFunctionGuideDialog.show(3, getSupportFragmentManager(), v, this);
                break;
        }
        return isShow;
    }

    /**
     * @param type 1，未完成 ; 2，已完成 ; 3，所有
     * @param time 时间 ，如需要根据时间筛选 , 如时间为0,表示所有时间
     */
    private void getReminds(int type, long time) {
        LogUtil.i("-------getReminds--------");
        // Both lists are emptied on the UI thread before the background read. The adapter is
        // notified only in onPostExecute.
        mDataGroup.clear();
        mDataChild.clear();
        new AsyncTask<Void, Void, List<RemindBean>>() {

            @Override
            protected void onPreExecute() {
                showDialog();
            }

            @Override
            protected List<RemindBean> doInBackground(Void... params) {
                // A non-zero "ID" extra is a server id. Its reminder becomes scrollRemind, which
                // jumpToToaday scrolls to and doCompleteRemind reports back through setResult.
                if (getIntent() != null && getIntent().getIntExtra("ID", 0) != 0) {
                    scrollRemind = db.getRemindByServerId(getIntent().getIntExtra("ID", 0));
                } else {
                    scrollRemind = null;
                }
                return db.getAllReminds();
            }

            @Override
            protected void onPostExecute(List<RemindBean> result) {
                dismissDialog();
                final List<RemindBean> list = result;
                // The status-filter hint is posted one second after each load finishes, whether or
                // not anything was found.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHints(1, mTab);
                    }
                }, 1000);

                // With no stored reminders at all, the emptied lists are shown and the empty state
                // replaces the list.
                if (list == null || list.size() == 0) {
                    mAdapter.notifyDataSetChanged();
                    mStateUtil.changeToNoProject();
                    return;
                }

                mDateChosen.clear();

                // Collected before filtering, so the calendar marks every day that has a reminder,
                // whatever status or day filter is active.
                for (int i = 0; i < list.size(); i++) {
                    String dateStart = "" + TimeUtils.getDateStartMillis(list.get(i).noticeTime);
                    if (!mDateChosen.contains(dateStart)) { //统计有提醒的日期
                        mDateChosen.add(dateStart);
                    }
                }
                Iterator<RemindBean> sListIterator = list.iterator();

                while (sListIterator.hasNext()) {
                    RemindBean e = sListIterator.next();
                    // Each bean is dropped by the first rule it fails. The day test runs only when
                    // a day is selected, then the status test for the current type.
                    if (time != 0 && !TimeUtils.isInSameDay("" + time, e.noticeTime)) {
                        sListIterator.remove();
                        continue;
                    }

                    if (type == 1 && !"PROCESSED".equals(e.status)) {
                        sListIterator.remove();
                        continue;
                    }

                    if (type == 2 && "PROCESSED".equals(e.status)) {
                        sListIterator.remove();
                        continue;
                    }
                    if (type == 3) {
                        // 不做任何处理
                    }
                }

                //排序
                Collections.sort(list);

                // The list is already sorted, so a day's group is created at its first reminder
                // and later reminders of that day are appended. Group order therefore follows the
                // sorted order. indexOf makes this a linear lookup per reminder.
                for (int i = 0; i < list.size(); i++) {
                    String dateStart = "" + TimeUtils.getDateStartMillis(list.get(i).noticeTime);
                    if (!mDataGroup.contains(dateStart)) { //按天分类显示
                        mDataGroup.add(dateStart);
                        ArrayList<RemindBean> tmp = new ArrayList<>();
                        tmp.add(list.get(i));
                        mDataChild.add(tmp);
                    } else {
                        mDataChild.get(mDataGroup.indexOf(dateStart)).add(list.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (mDataGroup.size() == 0) {
                    mStateUtil.changeToNoProject();
                } else {
                    mStateUtil.changeToNormal();
                }
                //定位到今天或指定的提醒
                jumpToToaday(mDataGroup, mDataChild);
            }

        }.execute();
    }


    private void getHttpReminds() {
        showDialog();
        // Server results always overwrite local rows. isExist gives the local id of a matching
        // server id, or -1, in which case addRemind inserts the row and returns the new local id
        // for the alarm.
        HttpAction.instance().doGetReminds(this, null, null, new HttpCallback<List<RemindBean>>() {
            @Override
            public void onSuccess(List<RemindBean> data) {
                dismissDialog();
                if (data != null) {
                    // 服务端的都作为最新数据插入本地
                    for (RemindBean remindBean : data) {
                        int localId = db.isExist(remindBean.id);
                        if (localId != -1) {
                            db.updateRemindByServer(remindBean);
                        } else {
                            localId = db.addRemind(remindBean);
                        }

                        // "FINISHED" reminders have their alarm cancelled. Any other status
                        // schedules an alarm at noticeTime.
                        if ("FINISHED".equals(remindBean.status)) {
                            mHandleReceiver.cancelAlarm(RemindListActivity.this, localId);
                        } else {
                            mHandleReceiver.setAlarm(RemindListActivity.this,
                                    TimeUtils.millisToCalender(remindBean.noticeTime), localId);
                        }
                    }
                }
                HAS_CACHE = true;
                getReminds(aliveType, tmpDateTime);
            }

            @Override
            public void onError(String code, String msg) {
                // On failure the local copy is still shown, and the next resume tries the network
                // again.
                HAS_CACHE = false;
                dismissDialog();
                AppMsgUtil.showAlert(RemindListActivity.this, msg);
                getReminds(aliveType, tmpDateTime);
            }
        });
    }

    /**
     * The reminder is located by the group and child positions captured when the menu was tapped.
     * The server call uses its server id, while the local row and alarm use localId.
     */
    private void doDeleteRemind(final int groupPosition, final int childPosition) {
        showDialog();
        HttpAction.instance().doDeleteRemind(this, mDataChild.get(groupPosition).get(childPosition).id + "", new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                RemindBean remind = mDataChild.get(groupPosition).get(childPosition);
                mHandleReceiver.cancelAlarm(RemindListActivity.this, remind.localId);
                db.deleteRemind(remind.localId);

                mDataChild.get(groupPosition).remove(remind);
                //删完如果该组没有item，则将组也移出
                if (mDataChild.get(groupPosition).size() == 0) {
                    mDataGroup.remove(groupPosition);
                    mDataChild.remove(groupPosition);
                }
                //数据空显示
                if (mDataGroup.size() == 0) {
                    mStateUtil.changeToNoProject();
                } else {
                    mStateUtil.changeToNormal();
                }
                mAdapter.notifyDataSetChanged();
                AppMsgUtil.showInfo(RemindListActivity.this, "删除成功");
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(RemindListActivity.this, msg);
            }
        });

    }

    /**
     * After the server accepts, the bean's status becomes "FINISHED". The alarm is cancelled only
     * when the local update changed at least one row.
     */
    private void doCompleteRemind(final int groupPosition, final int childPosition) {
        showDialog();
        HttpAction.instance().doFinishRemind(this, mDataChild.get(groupPosition).get(childPosition).id + "", new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                mDataChild.get(groupPosition).get(childPosition).status = "FINISHED";
                int rows = db.updateRemind(mDataChild.get(groupPosition).get(childPosition));
                if (rows != 0) {
                    mHandleReceiver.cancelAlarm(RemindListActivity.this,
                            mDataChild.get(groupPosition).get(childPosition).localId);

                    //如果是从指定提醒进入，则设置结果通知调用方
                    if (scrollRemind != null) {
                        setResult(Activity.RESULT_OK);
                    }
                }
                //在未处理的界面直接删除
                if (aliveType == 1) {
                    mDataChild.get(groupPosition).remove(childPosition);
                    if (mDataChild.get(groupPosition).size() == 0) {
                        mDataGroup.remove(groupPosition);
                        mDataChild.remove(groupPosition);
                    }
                    if (mDataGroup.size() == 0) {
                        mStateUtil.changeToNoProject();
                    } else {
                        mStateUtil.changeToNormal();
                    }
                }
                mAdapter.notifyDataSetChanged();
                AppMsgUtil.showInfo(RemindListActivity.this, "标记成功");
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(RemindListActivity.this, msg);
            }
        });
    }

    /**
     * Computes the flat list position of the target and scrolls to it. Flat position 0 is the
     * spacer header, then each group header is followed by its children. For group sizes [3, 2, 4]
     * and a target at child 1 of group 2: sum = (1+1) + (2+1) + 3 + 2 = 10, which is header 0,
     * group rows 1–4, 5–7, then 8, 9, 10. Without scrollRemind, sum is today's group header, here
     * 8.
     */
    private void jumpToToaday(List<String> dataGroup, List<ArrayList<RemindBean>> dataChild) {
        if (firstIn) {
            // Cleared before the empty check, so even a first load with no data stops any later
            // automatic scroll.
            firstIn = false;
            if (dataGroup == null || dataChild == null || dataGroup.size() <= 0 || dataChild.size() <= 0) {
                return;
            }
            int sum = 0;
            int todayIndex;
            if (scrollRemind != null) {
                todayIndex = dataGroup.indexOf("" + TimeUtils.getDateStartMillis(scrollRemind.noticeTime));
                // The loop guard also covers indexOf returning -1. In that case sum stays 0 and
                // the scroll goes to the spacer at the top.
                for (int i = 0; todayIndex >= 0 && i < dataChild.get(todayIndex).size(); i++) {
                    if (dataChild.get(todayIndex).get(i).id == scrollRemind.id) {
                        sum = i + 1;
                        break;
                    }
                }
            } else {
                todayIndex = dataGroup.indexOf("" + TimeUtils.getTodayStartMillis());
            }

            sum = sum + todayIndex + 1;
            LogUtil.d("sum:  " + sum);
            for (int i = 0; i < todayIndex; i++) {
                sum = sum + dataChild.get(i).size();
            }
            LogUtil.d("sum:  " + sum);
            // The offset equals the spacer header's height, so the target row stops that far below
            // the list's top edge.
            mListView.smoothScrollToPositionFromTop(sum, DisplayUtils.dp2px(this, 54) - 2);

            // The tab-bar hint is shown here only once the filter guide (id 2) has already been
            // shown. Otherwise close() shows it after that guide is dismissed.
            if (NewFunctionGuideDialog.hasSHown(this, 2)) {
                showHints(2, mTabBar);
            }
        }
    }

    /**
     * Switching the status filter keeps the current day filter and reloads from the database.
     */
    private void changeListState(final int type) {
        aliveType = type;
        tab1Txt.setText(type == 1 ? "未完成" : type == 2 ? "已完成" : "全部");
        mPopupWindow.dismiss();
        getReminds(type, tmpDateTime);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_remind_list_tab1_wrapper1:
                // On API level 24 the popup is placed with explicit screen coordinates directly
                // under mTab, instead of through showAsDropDown.
                if (Build.VERSION.SDK_INT == 24) {
                    int[] location = new int[2];
                    mTab.getLocationOnScreen(location);
                    mPopupWindow.showAtLocation(mTab, Gravity.NO_GRAVITY, 0, location[1] + mTab.getHeight());
                } else {
                    mPopupWindow.showAsDropDown(mTab);
                }
                // The tab shows its open state here. The popup's dismiss listener restores the
                // closed arrow and grey text.
                setDrawableForTextView(tab1Txt, getResources().getDrawable(R.drawable.state_arrow1), 2);
                tab1Txt.setTextColor(getResources().getColor(R.color.color_base));
                break;
            case R.id.activity_remind_list_tab2_wrapper2:
                CalendarViewDialog.newInstance(TimeUtils.getCurrentYear(),
                        TimeUtils.getCurrentMonth(), 0,
                        true, "所有日期提醒", this)
                        .show(getSupportFragmentManager(), "REMIND_DATE_CHOOSE");
                break;
            case R.id.layout_popwindw_item1:
                changeListState(1);
                break;
            case R.id.layout_popwindw_item2:
                changeListState(2);
                break;
            case R.id.layout_popwindw_item3:
                changeListState(3);
                break;
            // The popup fills its window. Tapping its backdrop, outside the three items, closes
            // it.
            case R.id.layout_popwindw_wrapper:
                mPopupWindow.dismiss();
                break;
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                // The title bar's right button opens the detail screen with no reminder, for
                // adding a new one.
                startActivity(new Intent(this, RemindDetailActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void chooseCalender(int year, int month, int day) {
        LogUtil.d("---------------call chooseCalender--" + year + " " + month + " " + day);
        // The dialog reports the "all dates" choice as all three values negative. Any other call
        // is taken as a real day, with month counted from 1.
        if (year < 0 && month < 0 && day < 0) {
            tab2Txt.setText("所有时间");
            tmpDateTime = 0;
        } else {
            tab2Txt.setText(month + "月" + day + "日");
            // The string is built without zero padding. SimpleDateFormat parsing still accepts
            // one-digit month and day fields for "MM" and "dd".
            tmpDateTime = TimeUtils.getTimeInMillis(year + "-" + month + "-" + day, new SimpleDateFormat("yyyy-MM-dd"));
        }
        getReminds(aliveType, tmpDateTime);
    }

    /**
     * Called by the calendar for each displayed month. It returns one SignCountMonthInfo(1,
     * "yyyy-MM-dd") per day in mDateChosen that falls in that year and month. Calendar.MONTH is
     * 0-based, hence the +1 to match the dialog's 1-based month.
     */
    @Override
    public void changeMonth(CalendarViewDialog calendarViewDialog, int year, int month) {
        LogUtil.d("---------------call changeMonth--" + year + " " + month);
        List<SignCountMonthInfo> list = new ArrayList<>();
        if (mDateChosen.size() == 0) {
            calendarViewDialog.setMonthReds(list);
        } else {
            for (String millis : mDateChosen) {
                Calendar calendar = TimeUtils.millisToCalender(millis);
                LogUtil.d("month: " + calendar.get(Calendar.MONTH));
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month) {
                    list.add(new SignCountMonthInfo(1, TimeUtils.getTime(Long.parseLong(millis), new SimpleDateFormat("yyyy-MM-dd"))));
                    LogUtil.d("SignCountMonthInfo: " + TimeUtils.getTime(Long.parseLong(millis), new SimpleDateFormat("yyyy-MM-dd")));
                }
            }
            calendarViewDialog.setMonthReds(list);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A first-time tap may only show the item-click guide. The navigation runs only when no
        // guide appeared.
        if (!showHints(3, v)) {
            // Reminders the user wrote open their own detail screen. Any other source type opens
            // the linked customer.
            if ("SELF_EDIT".equals(mDataChild.get(groupPosition).get(childPosition).sourceType)) {
                RemindDetailActivity.startToSee(this, mDataChild.get(groupPosition).get(childPosition));
            } else {
                AcceptGuestDetailActivity.startAction(this, mDataChild.get(groupPosition).get(childPosition).customerId);
            }
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
        // Index 0 is the first item added in createMenu, "mark complete"; any other index is taken
        // as delete.
        if (index == 0) {
            doCompleteRemind(groupPosition, childPosition);
        } else {
            doDeleteRemind(groupPosition, childPosition);
        }
        return false;
    }

    private void initListView() {
        // The state helper is bound to the whole decor view. It switches between the list and the
        // empty state, and reports retries through OnStateClick.
        mStateUtil = new FragmentStateUtil(this, getWindow().getDecorView());
        mTabBar = $(R.id.activity_remind_list_tab);
        mTab = $(R.id.activity_remind_list_tab1_wrapper1);
        setOnRippleClickListener(mTab);
        setOnRippleClickListener($(R.id.activity_remind_list_tab2_wrapper2));
        mListView = (SwipeMenuExpandableListView) $(R.id.activity_remind_listView);
        mListView.setmMenuStickTo(1);
        mListView.setOnChildClickListener(this);
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(this);
        mAdapter = new RemindListAdapter(this);
        // A blank full-width spacer of 54dp minus 2px becomes flat position 0. It is added before
        // setAdapter, and jumpToToaday's +1 and scroll offset both account for it.
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(-1, DisplayUtils.dp2px(this, 54) - 2));
        mListView.addHeaderView(view);
        mListView.setAdapter(mAdapter);
    }

    private void initPopWindow() {
        View mPopWrapper = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_remind, null);
        // The tab labels are looked up here rather than in initListView. They must exist before
        // any tab click or filter change.
        tab1Txt = (TextView) $(R.id.activity_remind_list_tab1);
        tab2Txt = (TextView) $(R.id.activity_remind_list_tab2);
        mPopWrapper.findViewById(R.id.layout_popwindw_wrapper).setOnClickListener(this);
        mPopWrapper.findViewById(R.id.layout_popwindw_item1).setOnClickListener(this);
        mPopWrapper.findViewById(R.id.layout_popwindw_item2).setOnClickListener(this);
        mPopWrapper.findViewById(R.id.layout_popwindw_item3).setOnClickListener(this);

        // A transparent background plus focusable and outside-touchable lets taps outside or the
        // back key dismiss the popup.
        mPopupWindow = new PopWindowHelper.Builder(-1, -1)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0))
                .setContentView(mPopWrapper)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setDrawableForTextView(tab1Txt, getResources().getDrawable(R.drawable.state_arrow), 2);
                        tab1Txt.setTextColor(getResources().getColor(R.color.color_787b85));
                    }
                })
                .Create();
    }

    /**
     * The order of addMenuItem calls defines the swipe menu indexes: 0 is complete and 1 is
     * delete.
     */
    private void createMenu(SwipeMenu menu) {
        SwipeMenuItem item1 = new SwipeMenuItem(this);
        item1.setBackground(new ColorDrawable(getResources().getColor(R.color.color_base_accent)));
        item1.setWidth(DisplayUtils.dp2px(this, 90));
        item1.setTitle("标记完成");
        item1.setTitleColor(Color.WHITE);
        item1.setTitleSize(12);
        item1.setIcon(R.drawable.mark_completed);
        menu.addMenuItem(item1);

        SwipeMenuItem item2 = new SwipeMenuItem(this);
        item2.setBackground(new ColorDrawable(Color.RED));
        item2.setWidth(DisplayUtils.dp2px(this, 90));
        item2.setTitle("删除");
        item2.setTitleColor(Color.WHITE);
        item2.setTitleSize(15);
        menu.addMenuItem(item2);
    }

    @Override
    public void OnStateClick() {
        getReminds(aliveType, tmpDateTime);
    }

    /**
     * Has no list of its own. It reads the activity's mDataGroup and mDataChild directly, so they
     * must stay the same length and change only before notifyDataSetChanged.
     */
    private class RemindListAdapter extends BaseSwipeMenuExpandableListAdapter {

        Context context;

        public RemindListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return mDataGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mDataChild.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mDataGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mDataChild.get(groupPosition).get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds returns false, so the list cannot track a row
         * across data changes.
         */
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
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Only child rows get the swipe menu. Day headers cannot be swiped.
         */
        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The inflated group layout's root is used as a TextView. The ContentViewWrapper flag is
         * false only for a freshly inflated view.
         */
        @Override
        public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            boolean reUseable = true;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_remind_expand_group, null);
                reUseable = false;
            }
            if (mDataGroup.size() != 0) {
                // Today and yesterday get words. Older days are formatted from the stored
                // day-start millis.
                if (TimeUtils.isToday(mDataGroup.get(groupPosition))) {
                    ((TextView) convertView).setText("今天");
                } else if (TimeUtils.isYesterday(mDataGroup.get(groupPosition))) {
                    ((TextView) convertView).setText("昨天");
                } else {
                    String date = TimeUtils.getTime(Long.parseLong(mDataGroup.get(groupPosition)), new SimpleDateFormat("yyyy年MM月dd日"));
                    ((TextView) convertView).setText("" + date);
                }
            }
            // Any group drawn collapsed is expanded at once, so every day always shows its
            // reminders.
            if (!isExpanded) {
                mListView.expandGroup(groupPosition);
            }
            return new ContentViewWrapper(convertView, reUseable);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A ChildHolder is created only when a view is inflated. Recycled views reuse the one
            // stored in their tag.
            boolean reUseable = true;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_remind_expand_child, null);
                ChildHolder holder = new ChildHolder(convertView);
                convertView.setTag(holder);
                reUseable = false;
            }
            ChildHolder holder = (ChildHolder) convertView.getTag();
            if (mDataChild.size() != 0) {
                RemindBean remindBean = mDataChild.get(groupPosition).get(childPosition);
                if (remindBean != null) {
                    String date = TimeUtils.getTime(Long.parseLong(remindBean.noticeTime), new SimpleDateFormat("HH:mm"));
                    // 代表已经完成了，灰化所有文字
                    if (!"PROCESSED".equals(remindBean.status)) {
                        holder.tvTime.setAlpha((float) 0.5);
                        holder.tvContent.setAlpha((float) 0.5);
                        holder.tvGuest.setAlpha((float) 0.8);
                        holder.tvContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.tvGuest.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        holder.tvTime.setAlpha((float) 1);
                        holder.tvContent.setAlpha((float) 1);
                        holder.tvGuest.setAlpha((float) 1);
                        holder.tvContent.getPaint().setFlags(0);
                        holder.tvGuest.getPaint().setFlags(0);
                    }

                    // 如果当前提醒时间已经过去了，则高亮显示时间
                    if ((Long.parseLong(remindBean.noticeTime) < TimeUtils.getCurrentTimeInLong())
                            && "PROCESSED".equals(remindBean.status)) {
                        setDrawableForTextView(holder.tvTime,
                                getResources().getDrawable(R.drawable.remind_time),
                                1);
                        holder.tvTime.setTextColor(getResources().getColor(R.color.color_base));
                    } else {
                        setDrawableForTextView(holder.tvTime,
                                getResources().getDrawable(R.drawable.remind_time_normal),
                                1);
                        holder.tvTime.setTextColor(getResources().getColor(R.color.color_666666));
                    }


                    holder.tvTime.setText("" + date);
                    // Reminders the user wrote show their own text plus an optional
                    // linked-customer line. Other sources show a fixed follow-up sentence built
                    // from the customer name in coloured HTML.
                    if ("SELF_EDIT".equals(remindBean.sourceType)) {
                        holder.tvContent.setText("" + remindBean.content);
                        if (StringUtils.isBlank(remindBean.customerName)) {
                            holder.tvGuest.setVisibility(View.GONE);
                        } else {
                            holder.tvGuest.setVisibility(View.VISIBLE);
                            holder.tvGuest.setText("关联客户    " + remindBean.customerName);
                        }
                    } else {
                        holder.tvGuest.setVisibility(View.GONE);
                        holder.tvContent.setText(Html.fromHtml(
                                "<font color=\"#6ED5D7\">客户  " + remindBean.customerName + "</font> 需要跟进"));
                    }
                }
            }
            return new ContentViewWrapper(convertView, reUseable);
        }

        /**
         * Caches the three child TextViews so that rebinding a recycled row needs no findViewById
         * calls.
         */
        class ChildHolder {
            public TextView tvTime;
            public TextView tvContent;
            public TextView tvGuest;

            public ChildHolder(View v) {
                tvTime = (TextView) v.findViewById(R.id.remind_list_child_time);
                tvContent = (TextView) v.findViewById(R.id.remind_list_child_content);
                tvGuest = (TextView) v.findViewById(R.id.remind_list_child_guest);
            }
        }

    }

}
