/*
 * Static helpers for form screens. They format seconds as a clock string, test the logged-in
 * user's company name, colour a leading required-field star, and normalise decimal input in an
 * EditText in place. They also join string lists, with "#" for stored values or "、" for display.
 * Only filterFloatNumber changes a view; the others return new values.
 */
package com.welronia.guestmgr.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.UserBean;

import java.util.List;

/**
 * 输入框与文字处理工具类
 */
public class EditTextUtil {

    /** 金额、面积等输入最多保留的小数位 */
    private static final int FLOAT_POINT_LENGTH = 2;

    /**
     * 秒数转为 HH:mm:ss
     */
    public static String secToTime(long seconds) {
        // Negative input is clamped to zero. Hours are not wrapped at 24, so 90000 gives 25:00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        // Worked example: 3725 gives 3725/3600 = 1 hour, 3725%3600/60 = 2 minutes and 3725%60 = 5
        // seconds, so the result is "01:02:05".
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 当前用户是否属于南宁的公司（单号称为 POS 单号，成交人姓名和手机号必填）
     */
    public static boolean isNanNingCompany() {
        // The result is false when there is no stored user, or the company or its name is missing.
        UserBean user = PreferUtils.getUserBean();
        return user != null && user.company != null && user.company.name != null
                && user.company.name.contains("南宁");
    }

    /**
     * 把开头的 "*"（必填标记）标为红色
     */
    public static CharSequence setFirstTextColor(String text) {
        if (text == null || !text.startsWith("*")) {
            return text;
        }
        // The span covers only index 0 to 1, so only the star turns red and the rest keeps its
        // normal colour.
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 限制输入为小数：去掉多余的前导 0，"." 开头补 0，小数最多两位
     */
    public static void filterFloatNumber(EditText editText, CharSequence s) {
        String text = s.toString();
        String filtered = text;
        // The steps run in order: cut extra decimals, prepend 0 to a leading point, then drop
        // leading zeros not followed by '.'. For "007.125" this gives "007.12" and then "7.12";
        // ".5" becomes "0.5" and "00" becomes "0".
        int point = filtered.indexOf('.');
        if (point >= 0 && filtered.length() - point - 1 > FLOAT_POINT_LENGTH) {
            filtered = filtered.substring(0, point + FLOAT_POINT_LENGTH + 1);
        }
        if (filtered.startsWith(".")) {
            filtered = "0" + filtered;
        }
        while (filtered.length() > 1 && filtered.startsWith("0") && filtered.charAt(1) != '.') {
            filtered = filtered.substring(1);
        }
        // setText runs only when something changed, so calling this again on already filtered text
        // makes no further edit. The selection is then placed after the last character.
        if (!filtered.equals(text)) {
            editText.setText(filtered);
            editText.setSelection(filtered.length());
        }
    }

    /**
     * 用 "#" 连接（多选项的值，MultCheckListAdapter 也按 "#" 拆分）；null 或空为 ""
     */
    public static String listToString(List<String> list) {
        return join(list, "#", "");
    }

    /**
     * 用 "、" 连接，供显示；null 或空为 null
     */
    public static String listToString1(List<String> list) {
        return join(list, "、", null);
    }

    private static String join(List<String> list, String separator, String emptyValue) {
        if (list == null || list.isEmpty()) {
            return emptyValue;
        }
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items. A null item is appended as the text "null".
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
