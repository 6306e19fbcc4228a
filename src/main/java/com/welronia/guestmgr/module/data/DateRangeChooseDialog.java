/*
 * Lets the user pick a start date and an end date with two calendar pickers and returns them
 * through Callback as a two-element string array. Each picker writes the chosen day into its
 * button's text; confirm reads both texts back and rejects a range with an empty or reversed end.
 * When the HINT argument is set, confirm also rejects any span over 30 days. Any click other than
 * the two pickers and confirm just dismisses the dialog.
 */
package com.welronia.guestmgr.module.data;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.module.common.CalendarViewDialog;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

/**
 * Description: 选择时间范围弹窗
 */
public class DateRangeChooseDialog extends BaseDialogFragment{

    /**
     * Receives the confirmed range; when it is null, confirm only closes the dialog.
     */
    private Callback mCallback;
    private Button btn1;
    private Button btn2;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.date_range_choose1) {
            CalendarViewDialog.newInstance(TimeUtils.getCurrentYear(), TimeUtils.getCurrentMonth(), -1,
                    false, "", new CalendarViewDialog.CalendarViewDialogCallBack() {
                @Override
                public void chooseCalender(int year, int month, int day) {
                    // Parts are joined without zero padding, so month 3 and day 7 end in -3-7;
                    // confirm parses this text with the date format.
                    btn1.setText(year + "-" + month + "-" + day);
                }

                @Override
                public void changeMonth(CalendarViewDialog mContext, int year, int month) {
                }
            }).show(getActivity().getSupportFragmentManager(), "REMIND_DATE_CHOOSE");
        } else if (view.getId() == R.id.date_range_choose2) {
            CalendarViewDialog.newInstance(TimeUtils.getCurrentYear(), TimeUtils.getCurrentMonth(), -1,
                    false, "", new CalendarViewDialog.CalendarViewDialogCallBack() {
                @Override
                public void chooseCalender(int year, int month, int day) {
                    btn2.setText(year + "-" + month + "-" + day);
                }

                @Override
                public void changeMonth(CalendarViewDialog mContext, int year, int month) {
                }
            }).show(getActivity().getSupportFragmentManager(), "REMIND_DATE_CHOOSE");
        } else if (view.getId() == R.id.date_range_choose3) {
            if(mCallback != null) {
                String start = btn1.getText().toString();
                String end = btn2.getText().toString();
                // Both buttons must hold a chosen date; the warning keeps the dialog open.
                if(StringUtils.isEmpty(start) || StringUtils.isEmpty(end)) {
                    AppMsgUtil.showAlert(getActivity(), "请选择时间");
                    return;
                }
                long millStart = TimeUtils.getTimeInMillis(start, TimeUtils.DATE_FORMAT_DATE);
                long millEnd = TimeUtils.getTimeInMillis(end, TimeUtils.DATE_FORMAT_DATE);

                // Equal dates pass, so a single-day range is allowed.
                if(millStart > millEnd) {
                    Toast.makeText(getActivity(), "截止时间不能小于起始时间，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(getArguments() != null && getArguments().getBoolean("HINT")) {
                    // 30 days is 2,592,000,000 ms; the long literal keeps the product from
                    // overflowing int. Ends exactly 30 days apart still pass.
                    if((millEnd - millStart) > 30L * 24 * 60 * 60 * 1000) {
                        Toast.makeText(getActivity(), "所选时间段超过了30天，请重新调整", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                mCallback.onCallback(new String[]{btn1.getText().toString(), btn2.getText().toString()});
            }
            // Reached after a successful callback and when no callback is set; failed checks
            // return before it.
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public Dialog initDialog(Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.dialog_common_alter_date_range_choose, null);

        // The HINT argument both shows this notice and enables the 30-day check on confirm.
        if(getArguments() != null && getArguments().getBoolean("HINT")) {
            TextView tv = (TextView) mView.findViewById(R.id.date_range_hint);
            tv.setVisibility(View.VISIBLE);
            tv.setText(Html.fromHtml("注意：当前版本仅支持<strong> 30天以内 </strong>的时间范围查询"));
        }

        mView.findViewById(R.id.date_range_choose_close).setOnClickListener(this);
        btn1 = (Button) mView.findViewById(R.id.date_range_choose1);
        // The two date buttons and confirm get ripple click handling in the base color, while
        // close uses a plain listener.
        setOnRippleClickListener(btn1, getActivity().getResources().getColor(R.color.color_base));
        btn2 = (Button) mView.findViewById(R.id.date_range_choose2);
        setOnRippleClickListener(btn2, getActivity().getResources().getColor(R.color.color_base));
        setOnRippleClickListener(mView.findViewById(R.id.date_range_choose3),
                getActivity().getResources().getColor(R.color.color_base));
        dialog.setContentView(mView);
        return dialog;
    }

    /**
     * With no arguments, getArguments returns null, so there is no hint and no 30-day limit.
     */
    public static DateRangeChooseDialog newInstance() {
        return new DateRangeChooseDialog();
    }

    public static DateRangeChooseDialog newInstance(boolean enableHint) {
        DateRangeChooseDialog dialog = new DateRangeChooseDialog();
        Bundle b = new Bundle();
        b.putBoolean("HINT", enableHint);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Returns this so the call can be chained, e.g. newInstance(true).setCallback(cb).
     */
    public DateRangeChooseDialog setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public interface Callback {
        void onCallback(String[] range);
    }

}
