/*
 * Builds and shows anchored popup windows: a choice list, a fixed three-option payment menu, a
 * floating string list and a month-range picker. Each show method inflates a layout and wraps it
 * in a PopupWindow through the nested Builder. It then shows the window as a drop-down from the
 * anchor view and wires click handlers. These handlers pass the choice to the caller's listener,
 * either as listener arguments or as a tag on the clicked view, and then dismiss the window. No
 * state is kept between calls; each window is reachable only from its own handlers and, for the
 * list variant, the return value.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PopWindowUtil {

    /**
     * Map key that SimpleAdapter reads each row's text from; it must match the from-array passed
     * to the adapter below.
     */
    public static final String KEY = "text";

    /**
     * 列表形式的popWindow
     */
    public static PopupWindow showListPopupWindow(Context context, View asDropDownView,
                                                  List<String> contents,
                                                  AdapterView.OnItemClickListener listener,
                                                  int... defSelected) {
        // Stays null and is returned as-is when contents or context is null, so callers must
        // null-check the result.
        PopupWindow mPopupWindow = null;
        if (contents == null || context == null)
            return mPopupWindow;

        // SimpleAdapter needs one map per row, so each string becomes a single-entry map under
        // KEY.
        List<HashMap<String, String>> data = new ArrayList<>();
        for (String content : contents) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY, content);
            data.add(map);
        }

        View view = View.inflate(context, R.layout.layout_popwindow_list, null);

        ListView listView = (ListView) view.findViewById(R.id.layout_popwindow_listview);
        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.item_popwindow_list,
                new String[]{KEY}, new int[]{R.id.item_popwindw_text});
        listView.setAdapter(adapter);

        // choice
        if (defSelected != null && defSelected.length > 0) {
            // Out-of-range indexes are skipped rather than thrown; with three contents and
            // defSelected {0, 5, -1}, only row 0 is checked.
            for (int index : defSelected) {
                if (index >= 0 && index < contents.size()) {
                    listView.setItemChecked(index, true);
                }
            }
        }

        mPopupWindow = new Builder(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();

        // mPopupWindow is reassigned above, so it is not effectively final; this final copy is
        // what the anonymous listeners below can capture.
        final PopupWindow window = mPopupWindow;

        // The caller's listener runs first, then the window closes, so the listener still sees the
        // list while it handles the click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onItemClick(parent, view, position, id);
                if (window.isShowing())
                    window.dismiss();
            }
        });

        // Clicking this view of the inflated layout closes the window without calling the caller's
        // listener.
        view.findViewById(R.id.layout_popwindow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing())
                    window.dismiss();
            }
        });

        // Replaces the transparent background set in the builder just before showing; PopupWindow
        // needs a non-null background for outside touches and back presses to dismiss it on older
        // platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(asDropDownView);

        return mPopupWindow;
    }

    /**
     * 选择付款方式 的popwindow
     */
    public static void showFukuanPop(final Context context, View anchorView,
                                     AdapterView.OnItemClickListener listener) {
        // The window is WRAP_CONTENT, so its size comes from this layout alone.
        View view = View.inflate(context, R.layout.layout_popwindow_fukuan, null);
        final PopupWindow mPopupWindow = new Builder(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shifts the window 14dp left and 16dp up from the anchor's bottom-left corner, with dp2px
        // turning dp into pixels for the screen density.
        mPopupWindow.showAsDropDown(anchorView, -AndroidUtil.dp2px(context, 14),
                -AndroidUtil.dp2px(context, 16));

        view.findViewById(R.id.popwindow_fukuan_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set before the listener runs so the listener can read the chosen
                // label from v.getTag(); parent is passed as null, so listeners must not use it.
                v.setTag("一次性");
                if (listener != null)
                    listener.onItemClick(null, v, 0, 0);
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.popwindow_fukuan_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag("按揭");
                if (listener != null)
                    listener.onItemClick(null, v, 1, 1);
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.popwindow_fukuan_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag("分期");
                if (listener != null)
                    listener.onItemClick(null, v, 2, 2);
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 浮动列表形式的popWindow
     */
    public static void showFloatList(View anchorView, final List<String> datas, AdapterView.OnItemClickListener listener) {
        Context context = anchorView.getContext();
        View view = View.inflate(context, R.layout.layout_popwindow_list_float, null);
        ListView listView = (ListView) view.findViewById(R.id.layout_popwindow_listview_float);
        // The adapter reads datas directly on every call, so it reflects the list's current
        // contents; the item id is just the position.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object getItem(int position) {
                return datas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Holder pattern: a fresh row view gets its Holder stored as its tag, and a
                // recycled row reuses it, so findViewById runs once per inflated row.
                Holder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.item_popwindow_list_float, parent, false);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                }
                // Runs in both cases, reading back the Holder just stored or the one a recycled
                // view already carries.
                holder = (Holder) convertView.getTag();
                holder.textView.setText(datas.get(position));
                return convertView;
            }

            class Holder {
                TextView textView;

                Holder(View v) {
                    textView = (TextView) v.findViewById(R.id.item_pop_float_text);
                }
            }
        });

        final PopupWindow mPopupWindow = new Builder(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Offsets the window 14dp left and 14dp up from the anchor.
        mPopupWindow.showAsDropDown(anchorView, -AndroidUtil.dp2px(context, 14),
                -AndroidUtil.dp2px(context, 14));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null)
                    listener.onItemClick(parent, view, position, id);
                if (mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 筛选时间 pop
     */
    public static void showDateRangePop(Context context, View anchorView, final View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.layout_popwindow_date_range, null);

        WheelView mWheelYear = (WheelView) view.findViewById(R.id.date_range_year);
        final WheelView mWheelStart = (WheelView) view.findViewById(R.id.date_range_start);
        final WheelView mWheelEnd = (WheelView) view.findViewById(R.id.date_range_end);

        // With current year Y the loop adds Y-3, Y-2, Y-1 and Y, in that order, so index size()-1
        // = 3 selects Y.
        List<String> years = new ArrayList<>();
        int curYear = TimeUtils.getCurrentYear();
        // 当前年份及之前三年
        for (int i = 0; i < 4; i++) {
            years.add(curYear + i - 3 + "");
        }
        mWheelYear.setData(years);
        mWheelYear.setDefault(years.size() - 1);

        String[] strings = context.getResources().getStringArray(R.array.nature_month);
        mWheelStart.setData(Arrays.asList(strings));
        mWheelEnd.setData(Arrays.asList(strings));

        // Treats the month from TimeUtils as 1-based and turns it into a wheel index; month 1
        // selects index 0 of the nature_month array.
        mWheelStart.setDefault(TimeUtils.getCurrentMonth() - 1);
        mWheelEnd.setDefault(TimeUtils.getCurrentMonth() - 1);

        final PopupWindow mPopupWindow = new Builder(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();

        // Lets the full-screen window resize when the soft keyboard appears instead of being
        // covered by it.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 确定
        view.findViewById(R.id.date_range_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is passed as the tag "startText-endText" built from the two month
                // wheels; the year wheel is not read here.
                v.setTag(mWheelStart.getSelectedText() + "-" + mWheelEnd.getSelectedText());
                if (listener != null)
                    listener.onClick(v);
                mPopupWindow.dismiss();
            }
        });

        // Clicking the date_range_bg view closes the window without calling the listener.
        view.findViewById(R.id.date_range_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Unlike the other popups, this one keeps the transparent ColorDrawable from the builder
        // and shows at zero offset.
        mPopupWindow.showAsDropDown(anchorView, 0, 0);
    }

    /**
     * 简单的封装
     */
    public static class Builder {

        /**
         * Created once in the constructor; every setter and Create act on this same object, so
         * calling Create twice yields the same window.
         */
        private PopupWindow mPopupWindow;

        public Builder(int width, int height) {
            mPopupWindow = new PopupWindow(width, height);
        }

        public PopupWindow Create() {
            return mPopupWindow;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mPopupWindow.setAnimationStyle(animationStyle);
            return this;
        }

        public Builder setFocusable(boolean focus) {
            mPopupWindow.setFocusable(focus);
            return this;
        }

        public Builder setOutsideTouchable(boolean out) {
            mPopupWindow.setOutsideTouchable(out);
            return this;
        }

        public Builder setBackgroundDrawable(Drawable drawable) {
            mPopupWindow.setBackgroundDrawable(drawable);
            return this;
        }

        public Builder setContentView(View view) {
            mPopupWindow.setContentView(view);
            return this;
        }

        /**
         * Shows the window immediately, so it belongs after setContentView in a chain.
         */
        public Builder showAsDropDown(View view) {
            mPopupWindow.showAsDropDown(view);
            return this;
        }

        public Builder setOnDismissListener(final PopupWindow.OnDismissListener listener) {
            mPopupWindow.setOnDismissListener(listener);
            return this;
        }
    }
}
