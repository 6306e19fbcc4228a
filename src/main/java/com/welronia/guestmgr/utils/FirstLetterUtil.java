/*
 * Maps the first non-blank character of a string to an uppercase index letter. ASCII letters map
 * to themselves and other ASCII maps to "#". Any other character is encoded in GB2312, and its
 * zone-position number is looked up in a table of letter boundaries.
 */
package com.welronia.guestmgr.utils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 取首字的拼音首字母
 * <p>
 * GB2312 一级汉字按拼音排序，由区位码落在哪个字母的区间可得首字母（二级汉字按部首排序，归入 "#"）
 */
public class FirstLetterUtil {

    /** 各字母第一个汉字的区位码（啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝），最后为一级汉字结束 */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    /**
     * Runs parallel to SEC_POS_VALUE: FIRST_LETTER[i] covers numbers from SEC_POS_VALUE[i] up to,
     * but not including, SEC_POS_VALUE[i + 1]. The boundary table therefore needs exactly one more
     * entry than this array. I, U and V have no range.
     */
    private static final String[] FIRST_LETTER = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    private static final String OTHER = "#";

    /**
     * 首字的拼音首字母（大写）；英文字母开头为该字母的大写，其余为 "#"
     */
    public static String getFirstLetter(String str) {
        if (StringUtils.isBlank(str)) {
            return OTHER;
        }
        char c = str.trim().charAt(0);
        if (c < 0x80) {
            return Character.isLetter(c) ? String.valueOf(c).toUpperCase(Locale.ENGLISH) : OTHER;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return OTHER;
        }
        // Characters GB2312 cannot encode, or that do not encode to exactly two bytes, get "#".
        if (bytes.length != 2) {
            return OTHER;
        }
        // Each byte minus 160 gives the zone and the position. For example, bytes 0xB0 0xA1 give
        // 16 * 100 + 1 = 1601, the first boundary, so the loop returns "A".
        int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTER.length; i++) {
            if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
                return FIRST_LETTER[i];
            }
        }
        return OTHER;
    }
}
