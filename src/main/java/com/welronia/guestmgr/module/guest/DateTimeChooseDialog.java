/*
 * Wraps a layout holding a DatePicker and a TimePicker in an AlertDialog, with both pickers preset
 * from initTime or the current moment. On confirm, the picker values are combined into one
 * Calendar in the default time zone. Cancel just closes the dialog and calls nothing.
 */
package com.welronia.guestmgr.module.guest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welronia.guestmgr.R;

import java.util.Calendar;

/**
 * Dialog that picks a date and a time of day (to the minute) and passes the chosen moment, in
 * milliseconds, to the callback.
 */
public class DateTimeChooseDialog {
    private Context context;
    /**
     * The moment the pickers open on; 0 means now.
     */
    private long initTime;

    public DateTimeChooseDialog(Context context, long initTime) {
        this.context = context;
        this.initTime = initTime;
    }

    public void show(final DateTimeChooseDialogCallBack callBack) {
        // The Holo Light wrapper gives the inflated pickers and the dialog the same look whatever
        // the caller's theme is.
        Context themed = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light);
        View view = View.inflate(themed, R.layout.dialog_common_alter_date_time_choose, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_time_choose_date);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.date_time_choose_time);

        Calendar calendar = Calendar.getInstance();
        // Only a positive value sets the start; 0 or a negative value leaves the calendar at the
        // current moment.
        if (initTime > 0) {
            calendar.setTimeInMillis(initTime);
        }
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        // No change listener is attached.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // 24-hour mode lets the HOUR_OF_DAY value, 0 to 23, display exactly as it is.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        new AlertDialog.Builder(themed)
                .setTitle("选择时间")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 结束键盘输入，使手动输入的数值生效
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        Calendar chosen = Calendar.getInstance();
                        // clear() zeroes every field first, so seconds and milliseconds end at 0.
                        // Picking 14:30, for example, gives exactly 14:30:00.000 on the chosen
                        // day.
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        // A null callback is allowed; the dialog still closes.
                        if (callBack != null) {
                            callBack.callBack(chosen.getTimeInMillis());
                        }
                    }
                })
                .show();
    }

    public interface DateTimeChooseDialogCallBack {
        void callBack(long time);
    }
}
