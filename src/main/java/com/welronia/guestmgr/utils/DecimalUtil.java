/*
 * Rounds numbers half-up to a chosen number of decimal places through BigDecimal, returning a
 * double or, for the float overload, a plain string.
 */
package com.welronia.guestmgr.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 小数位数保留（四舍五入）工具类
 */

public class DecimalUtil {

    public static double keep1Pint(double num){
        if (num == 0)
            return num;

        // valueOf goes through Double.toString, so 2.35 rounds to 2.4 as written rather than by
        // its binary value; NaN or infinity throw NumberFormatException.
        BigDecimal bigDecimal = BigDecimal.valueOf(num);
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static double keepPointBy(double num, int pointLength){
        if (num == 0)
            return num;

        BigDecimal bigDecimal = BigDecimal.valueOf(num);
        bigDecimal = bigDecimal.setScale(pointLength, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static String keepPointBy(float num, int pointLength){
        // Zero skips rounding and comes back as "0.0" whatever pointLength is, while 1f with 2
        // places gives "1.00".
        if (num == 0)
            return num+"";

        BigDecimal bigDecimal = new BigDecimal(Float.toString(num));
        bigDecimal = bigDecimal.setScale(pointLength, RoundingMode.HALF_UP);
        return bigDecimal.toPlainString();
    }
}
