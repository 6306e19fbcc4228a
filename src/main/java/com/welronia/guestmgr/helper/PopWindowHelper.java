/*
 * Builds and shows the app's popup windows: single-choice lists, a multi-choice list, a
 * payment-type menu, a floating list, a month-range picker and a province/city picker. Each show
 * method inflates its own layout, wraps it in a PopupWindow through Builder, wires the click
 * handlers and shows it, either below an anchor through showPW or at the bottom of the anchor's
 * window. Each handler first reports the choice to the caller's listener and then dismisses the
 * popup. No state is kept between calls: every invocation creates a new popup, which the handlers
 * capture as a final local.
 */
package com.welronia.guestmgr.helper;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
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
import com.welronia.guestmgr.entity.CityBean;
import com.welronia.guestmgr.entity.RegistCityBean;
import com.welronia.guestmgr.module.guest.MultCheckListAdapter;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * PopupWindow 工具类
 */

public class PopWindowHelper {
    /**
     * Map key that ties each wrapped string to the item's text view. It must match the from-array
     * passed to SimpleAdapter, or rows render empty.
     */
    public static final String KEY = "text";

    /**
     * On API level 24 only, the popup is placed by hand from the anchor's on-screen position. For
     * example, an anchor at (100, 300) that is 50 px high, with offsets (0, 0), puts the popup's
     * corner at (100, 350). Every other level uses showAsDropDown with the same offsets.
     */
    public static void showPW(PopupWindow pw, View v, int x, int y) {
        if (Build.VERSION.SDK_INT == 24) {
            int location[] = new int[2];
            v.getLocationOnScreen(location);
            pw.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + x, location[1] + v.getHeight() + y);
        } else {
            pw.showAsDropDown(v, x, y);
        }
    }

    /**
     * 抽象出来的PopupWindow功能
     */
    public static class Builder {
        private PopupWindow mPopupWindow;

        /**
         * Fluent wrapper around one PopupWindow created here. Each setter changes that instance
         * and returns this, and Create hands back the same object rather than a copy, so settings
         * applied after Create still take effect.
         */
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

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            mPopupWindow.setOnDismissListener(listener);
            return this;
        }
    }

    /**
     * Shows a full-screen single-choice list below anchor v and returns it, or returns null when
     * lists or context is null. An item tap forwards to listener and then closes the popup. A tap
     * on the outer layout only closes it.
     */
    public static PopupWindow showListPopupWindow(final Context context, View v, List<String> lists,
                                                  final AdapterView.OnItemClickListener listener, int... pos) {
        if (lists == null || context == null) {
            return null;
        }
        // SimpleAdapter needs one map per row, so each string becomes a one-entry map under KEY,
        // in list order.
        final List<HashMap<String, String>> items = new ArrayList<>();
        for (String list : lists) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY, list);
            items.add(map);
        }
        View view = View.inflate(context, R.layout.layout_popwindow_list1, null);
        final ListView listView = (ListView) view.findViewById(R.id.layout_popwindow_listview);
        listView.setAdapter(new SimpleAdapter(context, items, R.layout.item_popwindow_list,
                new String[]{KEY}, new int[]{R.id.item_popwindw_text}));
        // Marks the preselected rows, skipping indexes outside the list. With three items and pos
        // {1, 5, -1}, only row 1 is checked.
        if (pos != null && pos.length > 0) {
            for (int tmp : pos) {
                if (tmp >= 0 && tmp < lists.size()) {
                    listView.setItemChecked(tmp, true);
                }
            }
        }
        final PopupWindow mPopupWindow = new Builder(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.layout_popwindow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // Replaces the transparent ColorDrawable set through Builder, so the popup's final
        // background is this BitmapDrawable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        showPW(mPopupWindow, v, 0, 0);
        return mPopupWindow;
    }

    /**
     * Same list, row binding and dismiss rules as showListPopupWindow, but inflated from a
     * different layout and pinned to the bottom of v's window instead of dropping below v.
     */
    public static PopupWindow showList(final Context context, View v, List<String> lists,
                                       final AdapterView.OnItemClickListener listener, int... pos) {
        if (lists == null || context == null) {
            return null;
        }
        final List<HashMap<String, String>> items = new ArrayList<>();
        for (String list : lists) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY, list);
            items.add(map);
        }
        View view = View.inflate(context, R.layout.layout_popwindow_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.layout_popwindow_listview);
        listView.setAdapter(new SimpleAdapter(context, items, R.layout.item_popwindow_list,
                new String[]{KEY}, new int[]{R.id.item_popwindw_text}));
        if (pos != null && pos.length > 0) {
            for (int tmp : pos) {
                if (tmp >= 0 && tmp < lists.size()) {
                    listView.setItemChecked(tmp, true);
                }
            }
        }
        final PopupWindow mPopupWindow = new Builder(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.layout_popwindow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        return mPopupWindow;
    }

    /**
     * 带有多选效果的列表弹窗，使用MultCheckListAdapter
     *
     * @param itemTitle   item的名称：比如年龄、经济来源等各单项的标题
     * @param texts       item的值
     * @param listener    item值的监听
     * @param textTmp     item的初始默认值，用来匹配
     * @return 弹出的PopupWindow，texts或context为空时返回null
     */
    public static PopupWindow showMultList(final Context context, View parent, List<String> texts, final String itemTitle,
                                           String textTmp, final MultCheckListAdapter.MultCheckListener listener) {
        // Shows a multi-choice list titled itemTitle at the bottom of parent's window. textTmp is
        // passed to the adapter to preselect entries. On submit, the checked strings go to
        // listener.onCheckResult.
        final PopupWindow mPopupWindow;
        if (texts == null || context == null) {
            return null;
        }
        // Allocated once per call and only appended to by the submit handler; it collects checked
        // items in list order.
        final ArrayList<String> checkList = new ArrayList<>();
        View view = View.inflate(context, R.layout.layout_popwindow_guest_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.layout_popwindow_listview);
        final MultCheckListAdapter adapter = new MultCheckListAdapter(context, texts);
        listView.setAdapter(adapter);
        adapter.setCheckedItem(textTmp);

        TextView submitTV = (TextView) view.findViewById(R.id.mult_list_check_submit_tv);
        TextView cancelTV = (TextView) view.findViewById(R.id.mult_list_check_cancel_tv);
        TextView itemTV = (TextView) view.findViewById(R.id.mult_list_check_item_tv);
        itemTV.setText(itemTitle);


        mPopupWindow = new Builder(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When texts is empty, submit does nothing at all: the listener is not called and
                // the popup stays open, so the user must close it with cancel or an outside tap.
                if (texts.size() > 0) {
                    for (int i = 0; i < texts.size(); i++) {
                        // 判断列表选中项
                        if (adapter.getIsSelected().get(i)) {
                            checkList.add((String) adapter.getItem(i));
                        }
                    }
                    if (listener != null) {
                        listener.onCheckResult(checkList);
                    }

                    if (mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
            }
        });
        view.findViewById(R.id.layout_popwindow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // Cancel closes without calling the listener, so nothing is reported.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return mPopupWindow;
    }


    /**
     * Shows a wrap-content menu of three payment choices offset 14 dp left and 16 dp up from
     * anchor ac. Each button sets a fixed tag string on the clicked view and reports it with
     * positions 0, 1 and 2. The parent argument is always null, so listeners must use the view's
     * tag or the position and never the parent.
     */
    public static void showFukuanPop(final Context context, View ac, final AdapterView.OnItemClickListener listener) {
        View view = View.inflate(context, R.layout.layout_popwindow_fukuan, null);
        final PopupWindow mPopupWindow = new Builder(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown before the button handlers are attached. This works because everything here runs
        // in one call, before any tap can be delivered.
        showPW(mPopupWindow, ac, -DisplayUtils.dp2px(context, 14), -DisplayUtils.dp2px(context, 16));
        view.findViewById(R.id.popwindow_fukuan_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag("一次性");
                if (listener != null) {
                    listener.onItemClick(null, v, 0, 0);
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.popwindow_fukuan_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag("按揭");
                if (listener != null) {
                    listener.onItemClick(null, v, 1, 1);
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.popwindow_fukuan_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag("分期");
                if (listener != null) {
                    listener.onItemClick(null, v, 2, 2);
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Shows a wrap-content list of datas under anchor ac, offset 14 dp left and up, using ac's own
     * context. The adapter reads datas directly on every call, so the caller's list is used as-is,
     * not copied.
     */
    public static void showFloatList(View ac, final List<String> datas, final AdapterView.OnItemClickListener listener) {
        final Context context = ac.getContext();
        View view = View.inflate(context, R.layout.layout_popwindow_list_float, null);
        final ListView listView = (ListView) view.findViewById(R.id.layout_popwindow_listview_float);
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
                Holder holder;
                // Standard holder reuse: a new row is inflated and tagged only when no recycled
                // view is offered, and a recycled view brings back its Holder from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popwindow_list_float, parent, false);
                    holder = new Holder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (Holder) convertView.getTag();
                }
                holder.textView.setText(datas.get(position));
                return convertView;
            }

            class Holder {
                TextView textView;

                Holder(View v) {
                    textView = ((TextView) v.findViewById(R.id.item_pop_float_text));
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
        showPW(mPopupWindow, ac, -DisplayUtils.dp2px(context, 14), -DisplayUtils.dp2px(context, 14));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    //选择两组日期
    public static void showDateRangePop(Context context, View ac, View.OnClickListener listener) {
        View view = View.inflate(context, R.layout.layout_popwindow_date_range, null);
        final WheelView yearWheel = (WheelView) view.findViewById(R.id.date_range_year);
        final WheelView startWheel = (WheelView) view.findViewById(R.id.date_range_start);
        final WheelView endWheel = (WheelView) view.findViewById(R.id.date_range_end);
        // Builds the four years ending at the current one, oldest first. For current year Y the
        // wheel holds Y-3, Y-2, Y-1 and Y, and the default index 3 selects Y.
        int curYear = TimeUtils.getCurrentYear();
        List<String> curYears = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            curYears.add((curYear + i - 3) + "");
        }
        yearWheel.setData(curYears);
        yearWheel.setDefault(curYears.size() - 1);
        String[] mMonthNames = context.getResources().getStringArray(R.array.nature_month);
        List<String> monthNames = Arrays.asList(mMonthNames);
        startWheel.setData(monthNames);
        endWheel.setData(monthNames);
        // Subtracting one turns the month value into a zero-based wheel index; a value of 3
        // selects index 2 of the month array.
        startWheel.setDefault(TimeUtils.getCurrentMonth() - 1);
        endWheel.setDefault(TimeUtils.getCurrentMonth() - 1);
        final PopupWindow mPopupWindow = new Builder(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.date_range_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(startWheel.getSelectedText() + "-" + endWheel.getSelectedText());
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismisses without checking isShowing, unlike the other handlers. A tap on the
                // background also closes the popup but never calls the listener.
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.date_range_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        showPW(mPopupWindow, ac, 0, 0);
    }

    /**
     * Shows a province/city picker at the bottom of rootView's window. cities must be non-empty,
     * because the city wheel is first filled from cities.get(0). The cities list is not copied, so
     * it stays bound to the province wheel for the popup's whole life.
     */
    public static void showCityPop(Context context, View rootView, final List<RegistCityBean> cities, final SelectCityListener listener) {
        View view = View.inflate(context, R.layout.layout_popwindow_city_list, null);

        final WheelView provinceWheel = (WheelView) view.findViewById(R.id.sign_up_select_province);
        final WheelView cityWheel = (WheelView) view.findViewById(R.id.sign_up_select_city);

        List<String> province = new ArrayList<>();
        List<String> cityText = new ArrayList<>();
        for (RegistCityBean city : cities) {
            province.add(city.provinceName);
        }
        for (CityBean cityBean : cities.get(0).cityList) {
            cityText.add(cityBean.cityName);
        }
        provinceWheel.setData(province);
        cityWheel.setData(cityText);
        cityWheel.setDefault(0);
        provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {

            }

            // After a province scroll settles, the city wheel is refilled from that province's
            // cityList and reset to its first entry. id is used as an index into cities, so the
            // province wheel's order must match the list order.
            @Override
            public void endSelect(int id, String text) {
                List<String> city = new ArrayList<>();
                for (CityBean cityBean : cities.get(id).cityList) {
                    city.add(cityBean.cityName);
                }
                cityWheel.setData(city);
                cityWheel.setDefault(0);
                cityWheel.postInvalidate();
            }

        });

        final PopupWindow mPopupWindow = new Builder(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0x00000000))
                .setContentView(view)
                .Create();
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.findViewById(R.id.sign_up_select_city_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // handleCity gets the selected city name. handleCode gets the two wheel
                    // positions, not any code field from the beans, so the receiver must map them
                    // back through the same cities list.
                    listener.handleCity(cityWheel.getSelectedText());
                    listener.handleCode(provinceWheel.getSelected(), cityWheel.getSelected());
                }
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.layout_popwindow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Callback for showCityPop's confirm button. Both methods are called on each submit:
     * handleCity first, then handleCode with the province and city wheel indexes.
     */
    public interface SelectCityListener {
        void handleCity(String city);

        void handleCode(int pCode, int cCode);
    }
}
