/*
 * Shows a month calendar in a dialog and reports back to a CalendarViewDialogCallBack, either with
 * a tapped day or, through an optional button, with a choice of all dates. The constructor sets
 * the starting month in a Calendar, records today's date and calls changeMonth at once. The caller
 * can therefore load marked days and pass them to setMonthReds before or after the view exists;
 * they are cached per month in monthReds and drawn whenever that month is shown. The left and
 * right arrows step the month through setDate, which the operType limit may block, and each
 * successful step calls changeMonth again. Tapping a day or the all-dates button dismisses the
 * dialog first and then calls chooseCalender.
 */
package com.welronia.guestmgr.module.common;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.entity.SignCountMonthInfo;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.widget.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义日历对话框
 */
public class CalendarViewDialog extends BaseDialogFragment implements CalendarView.CalendarViewOnClickCallBack {
    /**
     * Receives month changes and the final choice. Every use is null-checked, so a dialog without
     * a callback still works but reports nothing.
     */
    private CalendarViewDialogCallBack mCallback;
    //0 无限制
    // 1 只能选择当前月及以后
    //-1 只能选择当前月及以前
    private int operType = 0;

    /**
     * Only decides whether the all-dates row is visible. It is set once by the constructor and
     * read in initDialog.
     */
    private boolean isSelectAll = false;

    /**
     * Default label, kept when the constructor receives null text.
     */
    private String selectAllDateText = "所有日期";
    private TextView selectAllBtn;
    private LinearLayout selectAllLayout;
    private CalendarView calendarView;
    // 当前年,月,天
    private int year;
    /**
     * month is 1-based, as are the other two fields. Together they describe only the first month
     * shown; navigation moves calendar, not these fields.
     */
    private int month;
    private int day;
    //系统日期
    private int yearNow;
    /**
     * Stored 1-based (Calendar.MONTH plus 1), so it compares directly with the displayed month
     * plus 1.
     */
    private int monthNow;
    private int dayNow;

    private TextView calendarViewTitle;
    private ImageView calendarViewTitleLeft;
    private ImageView calendarViewTitleRight;
    /**
     * Holds the displayed month. It is null only when the dialog came from the empty constructor,
     * which onCreate checks.
     */
    private Calendar calendar;

    /**
     * Marked days per month, keyed by the year followed by the 1-based month with no separator;
     * for example, March 2024 gives "20243". A later setMonthReds for the same month replaces the
     * entry.
     */
    private Map<String, CalendarView.Month> monthReds = new HashMap<>();

    public CalendarViewDialog() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (a rotation) through the empty constructor, the dialog has
        // neither its dates nor its callback, which only newInstance gives: it is closed.
        if (calendar == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
    * 创建实例
    * @param year 设置年
    * @param month 设置月
    * @param operType <li> 0 无时间限制</br>
    *                 <li> 1 当前月及以后</br>
    *                 <li> -1 当前月及以前</br>
    *
    * @return fragment
    * */
    public static CalendarViewDialog newInstance(int year, int month, int operType, CalendarViewDialogCallBack callback){
        // A day of 0 is passed on. The constructor then puts calendar on the 1st, while
        // calendarView.setDate receives the 0 unchanged.
        return newInstance(year, month, 0, operType, false, null, callback);
    }
    /**
    * 创建实例，general
    * @param year 设置年
    * @param month 设置月
    * @param day 设置日
    * @param operType <li> 0 无时间限制</br>
    *                 <li> 1 当前月及以后</br>
    *                 <li> -1 当前月及以前</br>
    *
    * @return fragment
    * */
    public static CalendarViewDialog newInstance(int year, int month, int day, int operType, CalendarViewDialogCallBack callback){
        CalendarViewDialog viewDialog= new CalendarViewDialog(year, month, day, operType, false, null, callback);
        return viewDialog;
    }

    /**
     * 创建实例，All
     * @param year 设置年
     * @param month 设置月
     * @param operType <li> 0 无时间限制</br>
     *                 <li> 1 当前月及以后</br>
     *                 <li> -1 当前月及以前</br>
     *
     * @return fragment
     * */
    public static CalendarViewDialog newInstance(int year, int month, int operType, boolean isSelectAll, String selectAllDateText, CalendarViewDialogCallBack callback){
        return newInstance(year, month, 0, operType, isSelectAll, selectAllDateText, callback);
    }

    /**
     * general
     * @param year 设置年
     * @param month 设置月
     * @param day 设置日
     * @param operType <li> 0 无时间限制</br>
     *                 <li> 1 当前月及以后</br>
     *                 <li> -1 当前月及以前</br>
     *
     * @return fragment
     * */
    public static CalendarViewDialog newInstance(int year, int month, int day, int operType, boolean isSelectAll, String selectAllDateText, CalendarViewDialogCallBack callback){
        CalendarViewDialog viewDialog= new CalendarViewDialog(year, month, day, operType, isSelectAll, selectAllDateText, callback);
        return viewDialog;
    }


    /**
    * 创建实例，general
    * @param year 设置年
    * @param month 设置月
    * @param day 设置日
    * @param operType <li> 0 无时间限制</br>
    *                 <li> 1 当前月及以后</br>
    *                 <li> -1 当前月及以前</br>
    *
    * */
    public CalendarViewDialog(int year, int month, int day, int operType, boolean isSelectAll, String selectAllDateText, CalendarViewDialogCallBack callback){
        calendar= Calendar.getInstance();
        this.isSelectAll = isSelectAll;
        this.selectAllDateText = selectAllDateText != null ? selectAllDateText: this.selectAllDateText;
        mCallback = callback;
        this.year = year;
        this.month = month;
        this.day = day;
        //设置当前年月日
        yearNow = calendar.get(Calendar.YEAR);
        monthNow = calendar.get(Calendar.MONTH) + 1;
        dayNow = calendar.get(Calendar.DAY_OF_MONTH);

        // Today's date is captured just above, before these set calls overwrite the current time
        // with the requested date. A day of 0 becomes the 1st so the date stays valid.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day == 0 ? 1: day);
        // Normalized to -1, 0 or 1 before setDate or initDialog reads it.
        setOperType(operType);
        // This runs before any view exists. A month list the caller passes back through
        // setMonthReds at this point is only cached, and initDialog draws it later.
        if (mCallback != null)
            mCallback.changeMonth(this, year, month);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Dismisses first, then reports -1 for year, month and day to mean all dates.
            case R.id.layout_calendar_view_all_btn:
                dialog.dismiss();
                if (mCallback != null)
                    mCallback.chooseCalender( -1, -1, -1);
                break;
            case R.id.layout_calendar_view_title_left:
                setDate(-1);
                break;
            case  R.id.layout_calendar_view_title_right:
                setDate(1);
                break;
        }
    }

    /**
    * 设置日期
    * @param oper -1 时间向前推一个月，1 时间向后推一个月
    * */
    private void setDate(int oper){
        // Going back is always allowed when operType is 0 or -1. With 1 it is allowed only while
        // the shown month is after today's month. Example: today is May 2024 and June 2024 is
        // shown; 6 > 5, so it moves to May, and in May the left arrow gets its disabled image.
        if (oper == -1) {
            if(operType <= 0 || calendar.get(Calendar.YEAR) > yearNow || (calendar.get(Calendar.YEAR) == yearNow && calendar.get(Calendar.MONTH) + 1 > monthNow) ){
                calendar.add(Calendar.MONTH, -1);

                // Both arrows are reset to their normal images first, and only the current-month
                // branch below greys one out again.
                calendarViewTitleRight.setImageResource(R.drawable.btn_calendar_right);
                calendarViewTitleLeft.setImageResource(R.drawable.btn_calendar_left);

                //如果当前是现在的月，则选中当前日
                if (calendar.get(Calendar.MONTH) + 1 == monthNow && calendar.get(Calendar.YEAR) == yearNow) {
                    // Today's month gets today's day; any other month gets 0.
                    calendarView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, dayNow);
                    calendarViewTitleRight.setImageResource(R.drawable.btn_calendar_right);
                    calendarViewTitleLeft.setImageResource(R.drawable.btn_calendar_left);
                    if (operType == 1)
                        calendarViewTitleLeft.setImageResource(R.drawable.btn_calendar_left_nor);
                    if (operType == -1)
                        calendarViewTitleRight.setImageResource(R.drawable.btn_calendar_right_nor);
                }else {
                    calendarView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 0);
                }
                // Looks up the cached marked days for the new month; the result is null when none
                // have been stored.
                calendarView.setMonthRed(monthReds.get("" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1)));
                // Reports the new 1-based month so the caller can load its marks and call
                // setMonthReds.
                if (mCallback != null)
                    mCallback.changeMonth(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

            }
        } else {
            // Mirrors the backward check: moving forward is blocked only for operType -1, once the
            // shown month reaches today's month.
            if(operType >= 0 || calendar.get(Calendar.YEAR) < yearNow || (calendar.get(Calendar.YEAR) == yearNow && calendar.get(Calendar.MONTH) + 1 < monthNow) ){
                // Calendar.add rolls the year over, so December 2024 plus one month gives January
                // 2025.
                calendar.add(Calendar.MONTH, 1);
                calendarViewTitleRight.setImageResource(R.drawable.btn_calendar_right);
                calendarViewTitleLeft.setImageResource(R.drawable.btn_calendar_left);

                //如果当前是现在的月，则选中当前日
                if (calendar.get(Calendar.MONTH) + 1 == monthNow && calendar.get(Calendar.YEAR) == yearNow) {
                    calendarView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, dayNow);
                    if (operType == 1)
                        calendarViewTitleLeft.setImageResource(R.drawable.btn_calendar_left_nor);
                    if (operType == -1)
                        calendarViewTitleRight.setImageResource(R.drawable.btn_calendar_right_nor);
                } else {
                    calendarView.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 0);
                }
                calendarView.setMonthRed(monthReds.get("" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1)));
                if (mCallback != null)
                    mCallback.changeMonth(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            }
        }
        // The title is rewritten even when the step was blocked, with the month zero-padded, for
        // example "2024年03月".
        calendarViewTitle.setText(calendar.get(Calendar.YEAR) + "年" + getMonthString() + "月");
    }

    /*
    * 设置dialog大小
    * */
    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to 90% of the screen width and keeps its current height. On a
        // 1080-pixel-wide screen the width becomes 972 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        // Builds the content from layout_calendar_view and makes this dialog the listener for day
        // taps, both arrows and the all-dates button. It then shows the starting month.
        mView = mInflater.inflate(R.layout.layout_calendar_view, null);
        calendarView = mView.findViewById(R.id.layout_calendar_view);

        calendarViewTitle = mView.findViewById(R.id.layout_calendar_view_title);
        calendarViewTitleLeft = mView.findViewById(R.id.layout_calendar_view_title_left);
        calendarViewTitleRight = mView.findViewById(R.id.layout_calendar_view_title_right);

        selectAllLayout = mView.findViewById(R.id.layout_calendar_view_all_layout);

        selectAllBtn = mView.findViewById(R.id.layout_calendar_view_all_btn);

        calendarView.setCalendarViewOnClickCallBack(this);


        calendarViewTitleLeft.setOnClickListener(this);
        calendarViewTitleRight.setOnClickListener(this);

        RippleUtil.applyRipple(selectAllBtn);
        selectAllBtn.setOnClickListener(this);
        selectAllBtn.setText(selectAllDateText);

        selectAllLayout.setVisibility(isSelectAll ? View.VISIBLE : View.GONE);
        // Receives the constructor's values, so a day of 0 reaches the view unchanged.
        calendarView.setDate(year, month, day);
        calendarViewTitle.setText(calendar.get(Calendar.YEAR) + "年" + getMonthString() + "月");
        calendarViewTitleRight.setImageResource(R.drawable.btn_calendar_right);
        calendarViewTitleLeft.setImageResource(R.drawable.btn_calendar_left);

        // If the starting month is today's month, the arrow that operType forbids is greyed at
        // once.
        if (month == monthNow && year == yearNow) {
            if (operType == 1)
                calendarViewTitleLeft.setImageResource(R.drawable.btn_calendar_left_nor);
            if (operType == -1)
                calendarViewTitleRight.setImageResource(R.drawable.btn_calendar_right_nor);
        }
        // Draws any marks that setMonthReds cached after the constructor's changeMonth call.
        CalendarView.Month month = monthReds.get("" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1));

        calendarView.setMonthRed(month);

        dialog.setContentView(mView);

        return dialog;
    }

    private String getMonthString(){
        // Zero-pads the 1-based month to two digits: 3 gives "03" and 11 gives "11".
        int month = calendar.get(Calendar.MONTH) + 1;
        StringBuffer buffer = new StringBuffer();
        if (month < 10)
            buffer.append("0");
        buffer.append(month);
        return buffer.toString();
    }
    /**
    * 点击日历回调
    * @param year 年
    * @param month 月
    * @param day 日
    * */
    @Override
    public void onClickCallBack(int year, int month, int day) {
        // Dismisses before reporting, as the all-dates button does.
        dismiss();
        if (mCallback != null)
            mCallback.chooseCalender(year, month, day);
    }

    public void setOperType(int operType){
        // Collapses any value to its sign, so 5 becomes 1 and -3 becomes -1. The checks in setDate
        // and initDialog then only need to test 0, 1 and -1.
        this.operType = operType == 0 ? 0: operType > 0 ? 1: -1;
    }

    /**
     * Turns sign-in records into one CalendarView.Month of marked days and caches it. A null list,
     * or one with no usable entries, changes nothing.
     */
    public void setMonthReds(List<SignCountMonthInfo> monthInfos){
        if (monthInfos != null){
            CalendarView.Month month = null;

            // signDay must parse as yyyy-MM-dd. Entries that fail to parse are logged and skipped,
            // and so are entries whose signCount is 0 or less.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Date date;
            for (SignCountMonthInfo signCountMonthInfo : monthInfos) {
                if (signCountMonthInfo.signCount > 0) {
                    date = null;
                    try {
                        date = dateFormat.parse(signCountMonthInfo.signDay);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date != null) {
                        // The Month takes its year and 0-based month from the first parsed date.
                        // Each later date adds only its day of month to that same Month. Example:
                        // "2024-03-15" gives year 2024, month 2 and day 15.
                        if (month == null)
                            month = new CalendarView.Month(date.getYear() + 1900, date.getMonth());
                        month.days.add(date.getDate());
                    }
                }
            }

            if (month != null) {
                // The key adds 1 to the 0-based month to match the keys built from Calendar, so
                // March 2024 is stored under "20243".
                monthReds.put("" + month.year + (month.month + 1), month);
                // Draws at once only when the view exists and the list's month is the one shown.
                // Otherwise the marks wait for navigation or initDialog.
                if (month.year == calendar.get(Calendar.YEAR) && month.month == calendar.get(Calendar.MONTH) && calendarView != null)
                    calendarView.setMonthRed(month);
            }
        }
    }

    /**
     * month in changeMonth is 1-based. chooseCalender gets either the values of a tapped day or -1
     * in all three arguments from the all-dates button.
     */
    public interface CalendarViewDialogCallBack{
        /**
        * 切换月份
        * @param dialog CalendarViewDialog
        * @param year 年
        * @param month 月
        * */
        public void changeMonth(CalendarViewDialog dialog, int year, int month);
        /**
        * 选择日期
        * @param year 年
        * @param month 月
        * @param day 日
        * */
        public void chooseCalender(int year, int month, int day);
    }
}
