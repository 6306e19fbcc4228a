/*
 * Reads the phone's call log through the content resolver and turns each row into a CallBean. The
 * number is kept as is, the date becomes minute-level text, the duration becomes minutes and
 * seconds text, and the call type becomes a short label. Any failure is logged, and whatever was
 * read so far is returned.
 */
package com.welronia.guestmgr.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.welronia.guestmgr.entity.CallBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 手机通话记录
 */
public class CallLogUtil {

    /**
     * 通话记录，按时间从新到旧；读取失败（如没有权限）时为空列表
     */
    public static List<CallBean> getCallHistoryList(Context context) {
        List<CallBean> list = new ArrayList<>();
        // The formatter is a local instance, so no SimpleDateFormat is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // The column order in the projection fixes the indexes 0 to 3 read below. The default
            // sort order lists newest calls first.
            cursor = cr.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE},
                    null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    CallBean bean = new CallBean();
                    bean.phone = cursor.getString(0);
                    bean.date = format.format(new Date(cursor.getLong(1)));
                    bean.duration = formatDuration(cursor.getLong(2));
                    bean.type = typeName(cursor.getInt(3));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing permission, ends the read. Rows already added stay
            // in the returned list.
            LogUtil.e("read call log failed: " + e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** 通话时长：x分y秒 / y秒 */
    private static String formatDuration(long seconds) {
        // For example, 125 seconds gives "2分5秒" (2 minutes 5 seconds) and 45 seconds gives "45秒"
        // (45 seconds).
        return seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒";
    }

    private static String typeName(int type) {
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                return "呼入";
            case CallLog.Calls.OUTGOING_TYPE:
                return "呼出";
            case CallLog.Calls.MISSED_TYPE:
                return "未接";
            default:
                // Any type other than incoming, outgoing or missed falls into the "other" label.
                return "其他";
        }
    }
}
