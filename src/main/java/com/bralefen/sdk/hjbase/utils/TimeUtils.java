package com.bralefen.sdk.hjbase.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * Seconds as hours, minutes and seconds joined by split, e.g. 3725 with ":" gives "01:02:05".
     */
    public static String getTimeBySplit(int seconds, String split) {
        if (seconds < 0) {
            seconds = 0;
        }
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return String.format(Locale.getDefault(), "%02d%s%02d%s%02d", h, split, m, split, s);
    }
}
