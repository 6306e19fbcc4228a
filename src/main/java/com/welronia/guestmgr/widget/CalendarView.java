/*
 * Draws a month grid of tappable day cells and reports the tapped date. init and setDate fill
 * mMonth with Week rows of Day entries through initDate; initView then inflates one row layout per
 * week and fills its CalenderTextView cells through setDay. Cells are only built once a width is
 * known, either from onSizeChanged or from a later setDate or setMonthRed. Month values kept in
 * Month, Week and Day are zero-based like Calendar.MONTH, while the fields and callback use
 * one-based months.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.welronia.guestmgr.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener{

    /**
     * Last width seen; every cell is given a height of w/7.
     */
    private int w = 0;
    /**
     * Chosen day of the shown month; 0 selects no cell, and initDate then anchors the grid on day
     * 1.
     */
    private int day = 0;
    private int month = 0;
    private int year = 0;
    private int dayNow = 0;
    private int monthNow = 0;
    private int yearNow = 0;
    /**
     * When true the grid always has six rows; otherwise the row count is the week of month of the
     * last day.
     */
    private boolean isFixedRow = true;
    private Month mMonth;
    /**
     * Dates to mark with a dot; its month is zero-based and its days list holds day numbers.
     */
    private Month mMonthRed;
    //日历点击回调
    private CalendarViewOnClickCallBack callBack;
    public void setCalendarViewOnClickCallBack(CalendarViewOnClickCallBack callBack){this.callBack = callBack;}

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * month is one-based; views are rebuilt here only if they already exist, otherwise the next
     * onSizeChanged builds them.
     */
    public void setDate(int year,int month,int day){
        this.year = year;
        this.month = month;
        this.day = day;
        initDate();
        if(getChildCount() > 0){
            initView();
        }
    }

    public void setMonthRed(Month month){
        this.mMonthRed = month;
        if(mMonthRed != null)
            Log.i("setMonthRed","red point:" + mMonthRed.year + "-" + mMonthRed.month + " count:" + mMonthRed.days.size());
        // The stored month is zero-based and this.month one-based, hence the +1; e.g. showing
        // March, this.month is 3 and the marked month must be 2.
        if(mMonthRed != null && mMonthRed.year == year && mMonthRed.month + 1 == this.month){
            initView();
        }
    }

    private void init(){
        setOrientation(VERTICAL);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        year = yearNow = calendar.get(Calendar.YEAR);
        month = monthNow = (calendar.get(Calendar.MONTH) + 1);
        day = dayNow =  calendar.get(Calendar.DAY_OF_MONTH);

        initDate();
    }

    private void initDate() {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR,year);
        cal.set(Calendar.MONTH, month - 1);
        if(day == 0)
            cal.set(Calendar.DAY_OF_MONTH, 1);
        else
            cal.set(Calendar.DAY_OF_MONTH, day);
        // A new Month replaces the old grid each time, so weeks never accumulate across calls.
        mMonth = new Month(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));

        // These three steps move to the last day of the month: for February 2024, add a month to
        // March, set day 1, step back one day to the 29th.
        cal.add(Calendar.MONTH, 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.DAY_OF_YEAR, -1);

        int weeks = 6;
        if(!isFixedRow){
            weeks = cal.get(Calendar.WEEK_OF_MONTH);
        }

        for (int i = 0; i < weeks; i++) {
            Week week = new Week(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.WEEK_OF_MONTH));
            if(i == 0){
                cal.set(Calendar.DAY_OF_MONTH, 1);
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                // Calendar numbers Sunday as 1, and stepping back dayOfWeek-1 days lands on the
                // Sunday that starts the row. With fixed rows, a month starting Sunday to Tuesday
                // steps back one extra week, e.g. a Tuesday start (3) goes back 9 days; a Thursday
                // start (5) goes back only 4. Six rows then cover 42 days from that Sunday.
                if(isFixedRow && dayOfWeek <= (2 + 1))
                    cal.add(Calendar.DAY_OF_YEAR,-((dayOfWeek - 1) + 7));
                else
                    cal.add(Calendar.DAY_OF_YEAR, -(dayOfWeek - 1));

                for (int j = 0; j < 7; j++) {
                    week.weekDay[j] = new Day(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.WEEK_OF_MONTH),cal.get(Calendar.DAY_OF_MONTH));
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }
            }else{
                for (int j = 0; j < 7; j++) {
                    week.weekDay[j] = new Day(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.WEEK_OF_MONTH),cal.get(Calendar.DAY_OF_MONTH));
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
            mMonth.weeks.add(week);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only when the width changes, since every cell height comes from it.
        if(this.w != w){
            this.w = w;
            initView();
        }
    }

    private void initView() {

        // Rows are freshly inflated each time, so tags and listeners from an earlier build never
        // carry over.
        removeAllViews();
        if(mMonth == null) return;
        for (int i = 0; i < mMonth.weeks.size(); i++) {
            View view = View.inflate(getContext(), R.layout.layout_calendar_view_row, null);
            if(view instanceof LinearLayout){
                LinearLayout linearLayout = (LinearLayout) view;
                // Expects seven cells in order in the row layout; children that are not
                // CalenderTextView are skipped by setDay.
                for (int j = 0; j < 7; j++) {
                    View child = linearLayout.getChildAt(j);
                    setDay(child,mMonth.weeks.get(i).weekDay[j]);
                }
            }
            addView(view);
        }
    }

    private void setDay(View v,Day day) {
        if(v instanceof CalenderTextView && day != null){
            CalenderTextView tv = (CalenderTextView) v;
            tv.setHeight(w/7);
            tv.setText(day.day + "");
            if(day.month == mMonth.month){
                // Matches the day number only, within the shown month.
                if(this.day == day.day){
                    tv.setChosen(true);
                }
                // Today's cell is highlighted as well; monthNow is one-based, so 1 is subtracted
                // to compare with the zero-based Day month.
                if(dayNow == day.day && monthNow - 1 == day.month && yearNow == day.year){
                    tv.setChosen(true);
                }
                // Compares the month but not the year of the marked dates.
                if(mMonthRed != null && mMonthRed.month == mMonth.month && mMonthRed.days != null && mMonthRed.days.contains(day.day)){
                    tv.setHad(true);
                }
                tv.setTextColor(getResources().getColor(R.color.color_121313));
                // Only cells of the shown month get a click listener; the leading and trailing
                // days from nearby months stay grey and untagged.
                setCalendarViewOnClickListener(tv, day);
            }else{
                tv.setTextColor(getResources().getColor(R.color.color_a4a4a4));
            }
        }
    }

    private void setCalendarViewOnClickListener(View v, Day day){
        v.setTag(day);
        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(callBack != null && v.getTag() != null && v.getTag() instanceof Day){
            Day day = (Day)v.getTag();
            // Adds 1 so the callback receives a one-based month.
            callBack.onClickCallBack(day.year, day.month + 1, day.day);
        }
    }

    public interface CalendarViewOnClickCallBack{
        void onClickCallBack(int year,int month,int day);
    }

    public static class Month {
        public int year, month;
        public List<Week> weeks = new ArrayList<>();
        public List<Integer> days = new ArrayList<>();

        public Month(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }

    class Week {
        public Day[] weekDay = new Day[8];
        public int year, month, week;

        public Week(int year, int month, int week) {
            this.year = year;
            this.month = month;
            this.week = week;
        }
    }

    class Day {
        public int year, month, week, day;

        public Day(int year, int month, int week, int day) {
            this.year = year;
            this.month = month;
            this.week = week;
            this.day = day;
        }
    }
}
