/*
 * Null-tolerant string checks, plus two character scans. One percent-encodes only the spaces and
 * non-ASCII characters of an address; the other flags text that contains emoji-like characters.
 */
package com.welronia.guestmgr.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 或只含空白字符
     */
    public static boolean isBlank(String str) {
        // trim removes only characters up to U+0020, so a string of full-width spaces (U+3000) is
        // not blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 转为 ""
     */
    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * 长度，null 为 0
     */
    public static int length(String str) {
        return str == null ? 0 : str.length();
    }

    /**
     * 把地址中的非 ASCII 字符（中文昵称、中文路径）和空格按 UTF-8 编码成 %XX，
     * 其余字符（: / ? & = 等）保持不变，得到浏览器可用的地址
     */
    public static String toBrowserCode(String str) {
        if (isEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                // Spaces become %20, not the "+" that URLEncoder would produce.
                sb.append("%20");
            } else if (c > 0x7f) {
                // 代理对（emoji 等）要两个 char 一起编码
                int end = Character.isHighSurrogate(c) && i + 1 < str.length() ? i + 2 : i + 1;
                try {
                    // Example: "中" encodes as its UTF-8 bytes, giving "%E4%B8%AD". If UTF-8 were
                    // unsupported, the raw chars would be kept.
                    sb.append(URLEncoder.encode(str.substring(i, end), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(str, i, end);
                }
                // The loop's i++ then lands on end, skipping the low surrogate already encoded.
                i = end - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 是否含有 emoji 表情（补充平面字符及常见符号区）
     */
    public static boolean containsEmoji(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Any surrogate counts, so every supplementary character returns true, not only emoji.
            // 0x200D is the zero-width joiner and 0xFE0F is the emoji variation selector.
            if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) {
                return true;
            }
            // 杂项符号、装饰符号
            if ((c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF) || c == 0x200D || c == 0xFE0F) {
                return true;
            }
        }
        return false;
    }
}
