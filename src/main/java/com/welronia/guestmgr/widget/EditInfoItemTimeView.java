/*
 * Shows a label and a formatted date-time, holding the value as epoch milliseconds in mValue.
 * Tapping the row opens a date dialog and, once a date is set, a time dialog; both write into one
 * Calendar, and the final value goes through setValue, which keeps mValue and the shown text in
 * step. Cancelling either dialog leaves the old value unchanged.
 */
package com.welronia.guestmgr.widget;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 编辑信息-时间项: a label and the chosen time; a tap picks a date and then a time. The value is
 * the time in milliseconds, 0 while none is chosen.
 */
public class EditInfoItemTimeView extends LinearLayout implements View.OnClickListener {

    /**
     * Shows the time only to the minute, which matches the seconds that onClick zeroes.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final TextView mLable;
    private final TextView mTime;
    private long mValue;

    public EditInfoItemTimeView(Context context) {
        this(context, null);
    }

    public EditInfoItemTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtils.dp2px(context, 12);
        setPadding(pad, pad, pad, pad);
        mLable = new TextView(context);
        mLable.setTextColor(0xFF333333);
        mLable.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(mLable);
        mTime = new TextView(context);
        mTime.setGravity(Gravity.END);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTime.setHint("请选择");
        addView(mTime, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(this);
    }

    public void setLable(String lable) {
        mLable.setText(lable);
    }

    /**
     * @param millis the time in milliseconds as text; empty or unreadable clears the value
     */
    public void setTime(String millis) {
        try {
            // Non-numeric text and null both end in 0, which empties the field so the 请选择 hint
            // shows.
            setValue(Long.parseLong(millis));
        } catch (NumberFormatException | NullPointerException e) {
            setValue(0);
        }
    }

    public long getValue() {
        return mValue;
    }

    private void setValue(long millis) {
        mValue = millis;
        // Zero or a negative value counts as no choice and clears the text so the hint shows.
        mTime.setText(millis > 0 ? mFormat.format(millis) : "");
    }

    @Override
    public void onClick(View v) {
        final Calendar c = Calendar.getInstance();
        // The dialogs open on the current value, or on the present time when nothing is chosen.
        if (mValue > 0) c.setTimeInMillis(mValue);
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based like Calendar's, so month is passed on unchanged;
                // hour and minute keep their earlier values until the time dialog sets them.
                c.set(year, month, dayOfMonth);
                new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are zeroed so the stored value is exactly the
                        // chosen minute, e.g. 14:30 gives a multiple of 60000.
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        setValue(c.getTimeInMillis());
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
