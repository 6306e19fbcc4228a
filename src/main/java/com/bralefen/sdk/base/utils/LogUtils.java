/*
 * Writes SDK log lines to logcat and, through f, also appends them to a file under the SDK base
 * directory. d concatenates its arguments with no separators, so callers supply their own spaces
 * and punctuation. f opens, writes and closes the file on every call under a class-wide lock, so
 * lines from several threads do not interleave.
 */
package com.bralefen.sdk.base.utils;

import android.util.Log;

import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging of the SDK. d joins its arguments into one line, f also keeps the line in the SDK's log
 * file (HJDirUtils.getBaseDir() + "hjsdk.log") so a live session can be traced afterwards.
 */
public class LogUtils {
    private static final String TAG = "HJSDK";
    private static final String LOG_FILE = "hjsdk.log";

    public static void d(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        // A null argument array logs an empty message, and null elements appear as the text null.
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg);
            }
        }
        Log.d(tag, sb.toString());
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs and appends "time tag: msg" to the log file; a failed write only loses the file line.
     */
    public static void f(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        synchronized (LogUtils.class) {
            FileWriter writer = null;
            try {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
                // true opens the file in append mode, so it keeps growing across calls; nothing
                // here trims it.
                writer = new FileWriter(HJDirUtils.getBaseDir() + LOG_FILE, true);
                writer.write(time + " " + tag + ": " + msg + "\n");
            } catch (Exception e) {
                Log.w(TAG, "log file not written: " + e.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e != null ? e.getMessage() : null), e);
    }
}
