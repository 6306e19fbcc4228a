/*
 * Masks phone numbers by delegating to AndroidUtil, and hashes strings with MD5, rendering the
 * digest as lowercase hex through MD5.toHex.
 */
package com.welronia.guestmgr.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密、脱敏工具类
 */
public class EncryptUtils {

    /**
     * 隐藏手机号中间部分：保留前 3 位和后 4 位，如 138****5678
     */
    public static String encryptionMobileNumber(String phone) {
        return AndroidUtil.encryptionMobileNumber(phone);
    }

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String getMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null str throws NullPointerException. MD5 and UTF-8 are required on every standard
            // Java runtime, so the checked exceptions are rethrown unchecked rather than passed to
            // callers.
            return MD5.toHex(digest.digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
