/*
 * Shared date helpers. They read the current clock, format millis and date strings, and parse with
 * failures turned into 0, null or the input. They also check whether millisecond strings fall on
 * the same day, and translate between time-period menu names and {start, end} date pairs. The
 * public SimpleDateFormat constants are shared, so every use in this class synchronizes on the
 * format instance, and direct callers must do the same. millisToCalender(String) and the day
 * checks built on it throw on non-numeric text.
 */
package com.welronia.guestmgr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 时间工具类
 * <p>
 * 时间段：菜单 {@link #DATES} / {@link #DATES_LAST} 中的名称（"今日"、"最近7天"...）经 {@link #strToRange(String)}
 * 转为 {开始日期, 结束日期}（yyyy-MM-dd，"全部" 为两个空串）；{@link #rangeToStr(String[])} 反过来把时间段转回名称，
 * 自定义时间段写成 "开始~结束"，它也能再交给 strToRange。
 */
public class TimeUtils {

    /**
     * SimpleDateFormat keeps working state between calls, so none of these constants may be used
     * by two threads at once without a lock.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    /** 当天的时间只显示时分 */
    public static final SimpleDateFormat TODAY_FORMAT = new SimpleDateFormat("HH:mm");
    /** 非当天的时间显示日期和时分 */
    public static final SimpleDateFormat CUSTOM_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static final String DATE_TODAY = "今日";
    public static final String DATE_WEEK = "本周";
    public static final String DATE_MONTH = "本月";
    public static final String DATE_ALL = "全部";
    public static final String DATE_LAST_7 = "最近7天";
    public static final String DATE_LAST_30 = "最近30天";
    /** 最后一项：弹出自定义时间段选择 */
    public static final String DATE_CUSTOM = "自定义";

    /** 列表的时间段菜单，最后一项为自定义 */
    public static final List<String> DATES = Collections.unmodifiableList(Arrays.asList(
            DATE_TODAY, DATE_WEEK, DATE_MONTH, DATE_ALL, DATE_CUSTOM));

    /** 图表的时间段菜单（最近 N 天），最后一项为自定义 */
    public static final List<String> DATES_LAST = Collections.unmodifiableList(Arrays.asList(
            DATE_LAST_7, DATE_LAST_30, DATE_CUSTOM));

    /** 自定义时间段开始与结束之间的分隔 */
    private static final String RANGE_SEPARATOR = "~";

    /** 聊天中相邻两条消息不再显示时间的间隔 */
    private static final long CHAT_TIME_INTERVAL = 5 * 60 * 1000L;

    /**
     * MINUTE, HOUR and DAY bucket the differences in formatStringBackTime.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    //<editor-fold desc="当前时间">
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTimeInString() {
        // Formats with the shared DEFAULT_DATE_FORMAT in the device's default time zone.
        return getTime(getCurrentTimeInLong());
    }

    public static String getCurrentTimeInString(SimpleDateFormat format) {
        return getTime(getCurrentTimeInLong(), format);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1-12 */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, hence the +1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 本季度 {起始月, 结束月}，如 {4, 6} */
    public static int[] getCurQuarter() {
        // Integer division snaps to the quarter's first month. May gives (5-1)/3*3+1 = 4, so {4,
        // 6}; December gives 11/3*3+1 = 10, so {10, 12}.
        int start = (getCurrentMonth() - 1) / 3 * 3 + 1;
        return new int[]{start, start + 2};
    }

    /** 本半年 {起始月, 结束月}：{1, 6} 或 {7, 12} */
    public static int[] getCurHalfYear() {
        return getCurrentMonth() <= 6 ? new int[]{1, 6} : new int[]{7, 12};
    }
    //</editor-fold>

    //<editor-fold desc="格式化">
    /** yyyy-MM-dd HH:mm:ss */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }

    public static String getTime(long timeInMillis, SimpleDateFormat format) {
        // Locks the given format for the single call so that concurrent callers do not corrupt its
        // state.
        synchronized (format) {
            return format.format(new Date(timeInMillis));
        }
    }

    /**
     * 毫秒数字符串按 pattern 格式化；null 或不是数字时返回 null
     */
    public static String getTimeStrOfLongStr(String millis, String pattern) {
        Date date = getDateOfLongStr(millis);
        return date == null ? null : getTimeStrOfLongStr(date, pattern);
    }

    public static String getTimeStrOfLongStr(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A new format is built for each call, so no lock is needed. An invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 时间字符串从一种格式转为另一种；不能按 from 解析时原样返回
     */
    public static String changeFormatOfStringtime(String time, SimpleDateFormat from, SimpleDateFormat to) {
        if (StringUtils.isEmpty(time)) {
            return time;
        }
        try {
            Date date;
            // The two locks are taken one after the other, never nested. Two threads converting in
            // opposite directions therefore cannot block each other.
            synchronized (from) {
                date = from.parse(time);
            }
            synchronized (to) {
                return to.format(date);
            }
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss 的时间转为 "刚刚"、"x分钟前"、"x小时前"、"x天前"，一周以前显示日期；
     * 不能解析时原样返回
     */
    public static String formatStringBackTime(String time) {
        long millis = getTimeInMillis(time, DEFAULT_DATE_FORMAT);
        // 0 is the failure value of getTimeInMillis, so unparsable or empty input is returned as
        // it was, with null turned into "".
        if (millis == 0) {
            return StringUtils.nullStrToEmpty(time);
        }
        long diff = getCurrentTimeInLong() - millis;
        // A time in the future gives a negative difference and so also "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Differences round down. 150 minutes is 9,000,000 ms, and 9,000,000 / HOUR = 2,
            // giving "2小时前"; 89 seconds gives "1分钟前".
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        // At seven full days or more, only the yyyy-MM-dd date is shown.
        return getTime(millis, DATE_FORMAT_DATE);
    }
    //</editor-fold>

    //<editor-fold desc="解析">
    /**
     * 按 format 解析，失败返回 0
     */
    public static long getTimeInMillis(String time, SimpleDateFormat format) {
        // Null or empty text returns 0 without parsing. 0 also signals a parse failure, so callers
        // cannot tell the two cases apart.
        if (StringUtils.isEmpty(time)) {
            return 0;
        }
        try {
            synchronized (format) {
                return format.parse(time).getTime();
            }
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 毫秒数字符串转 Date；null 或不是数字时返回 null */
    public static Date getDateOfLongStr(String millis) {
        if (StringUtils.isBlank(millis)) {
            return null;
        }
        try {
            // Surrounding blanks are trimmed first. A value with a fraction or letters gives null.
            return new Date(Long.parseLong(millis.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** 毫秒数字符串转 Calendar */
    public static Calendar millisToCalender(String millis) {
        // Unlike getDateOfLongStr, null input throws NullPointerException and non-numeric input
        // throws NumberFormatException. The same holds for getDateStartMillis, isToday,
        // isYesterday and isInSameDay, which rely on it.
        return millisToCalender(Long.parseLong(millis.trim()));
    }

    public static Calendar millisToCalender(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** 该时间所在日 0 点的毫秒数 */
    public static long getDateStartMillis(String millis) {
        // Parses the string, then zeroes the time fields of that day in place.
        Calendar calendar = millisToCalender(millis);
        toDayStart(calendar);
        return calendar.getTimeInMillis();
    }

    /** 今天 0 点的毫秒数 */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        toDayStart(calendar);
        return calendar.getTimeInMillis();
    }

    private static void toDayStart(Calendar calendar) {
        // The fields are set in the default time zone, so "same day" means the device's local
        // calendar day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
    //</editor-fold>

    //<editor-fold desc="日期判断">
    /** 毫秒数字符串是否为今天 */
    public static boolean isToday(String millis) {
        // Compares day starts rather than instants, so any two times within the same local day
        // match.
        return getDateStartMillis(millis) == getTodayStartMillis();
    }

    /** 毫秒数字符串是否为昨天 */
    public static boolean isYesterday(String millis) {
        Calendar yesterday = Calendar.getInstance();
        // Adding -1 to DAY_OF_MONTH rolls back across month and year ends, so on 1 March yesterday
        // is the last day of February.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        toDayStart(yesterday);
        return getDateStartMillis(millis) == yesterday.getTimeInMillis();
    }

    /** 两个毫秒数字符串是否在同一天 */
    public static boolean isInSameDay(String millis1, String millis2) {
        return getDateStartMillis(millis1) == getDateStartMillis(millis2);
    }

    /** 两条聊天消息的时间相差不超过 5 分钟（不必再显示时间） */
    public static boolean isInChatTime(long time1, long time2) {
        // The bound is inclusive: two messages exactly 300,000 ms apart still count as within chat
        // time.
        return Math.abs(time1 - time2) <= CHAT_TIME_INTERVAL;
    }
    //</editor-fold>

    //<editor-fold desc="时间段">
    /**
     * 时间段名称转为 {开始日期, 结束日期}（yyyy-MM-dd）。
     * "全部" 及不认识的名称为 {"", ""}（不限）；"开始~结束" 为自定义时间段
     */
    public static String[] strToRange(String str) {
        // null means no limit, the same as "全部".
        if (str == null) {
            return new String[]{"", ""};
        }
        if (str.contains(RANGE_SEPARATOR)) {
            // Limit 2 splits only at the first "~", so "a~b~c" gives "a" and "b~c". A lone "~"
            // gives two empty strings, which is an unlimited range.
            String[] parts = str.split(RANGE_SEPARATOR, 2);
            return new String[]{parts[0].trim(), parts[1].trim()};
        }
        Calendar start = Calendar.getInstance();
        // The end date is captured before start is moved, because every case below shifts the same
        // Calendar.
        String today = getTime(start.getTimeInMillis(), DATE_FORMAT_DATE);
        switch (str) {
            case DATE_TODAY:
                break;
            case DATE_WEEK:
                // 周一为一周的第一天
                int dayOfWeek = start.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, with Monday=2. Wednesday (4)
                // therefore moves back 2 days, and Sunday moves back 6, to reach Monday.
                start.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
                break;
            case DATE_MONTH:
                start.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case DATE_LAST_7:
                // -6 and -29 because today is counted: seven days are today plus the six before
                // it.
                start.add(Calendar.DAY_OF_MONTH, -6);
                break;
            case DATE_LAST_30:
                start.add(Calendar.DAY_OF_MONTH, -29);
                break;
            default:
                // "全部", "自定义" and any unknown name land here and mean no limit.
                return new String[]{"", ""};
        }
        // Both dates use DATE_FORMAT_DATE, so the end is always today and the start is today or
        // earlier.
        return new String[]{getTime(start.getTimeInMillis(), DATE_FORMAT_DATE), today};
    }

    /**
     * 时间段转为名称：与某个菜单项的时间段相同时返回该名称，否则返回 "开始~结束"；range 为 null 时返回 null
     */
    public static String rangeToStr(String[] range) {
        if (range == null) {
            return null;
        }
        // Missing or null elements become "", so {null, null} is treated like an empty range and
        // matches "全部".
        String start = range.length > 0 ? StringUtils.nullStrToEmpty(range[0]) : "";
        String end = range.length > 1 ? StringUtils.nullStrToEmpty(range[1]) : "";
        // Lists are searched in order, and the earlier name wins when two presets give the same
        // range. On a Monday 本周 equals 今日, and on the 1st of a month 本月 does; both return "今日".
        for (List<String> names : Arrays.asList(DATES, DATES_LAST)) {
            for (String name : names) {
                if (DATE_CUSTOM.equals(name)) {
                    continue;
                }
                // Presets are computed from the current day. A range that matched "今日" yesterday
                // therefore comes back as "start~end" today.
                String[] preset = strToRange(name);
                if (sameDate(preset[0], start) && sameDate(preset[1], end)) {
                    return name;
                }
            }
        }
        // strToRange splits this form back into the same two strings.
        return start + RANGE_SEPARATOR + end;
    }

    /** 两个 yyyy-MM-dd 日期（可不补零，如 2017-3-5）是否为同一天；两个空串也相同 */
    private static boolean sameDate(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) {
            // Only two empty strings match; an empty string and a date never do.
            return a.isEmpty() && b.isEmpty();
        }
        long ma = getTimeInMillis(a, DATE_FORMAT_DATE);
        // The ma != 0 check stops two unparsable strings, both parsed as 0, from counting as the
        // same day.
        return ma != 0 && ma == getTimeInMillis(b, DATE_FORMAT_DATE);
    }
    //</editor-fold>
}
