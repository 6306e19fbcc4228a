/*
 * Compares a file's MD5 with an expected hex string. checkMD5 rejects blank input or non-files,
 * getFileMD5 streams the file through a digest, and toHex renders the 16-byte result as 32
 * lowercase hex characters. EncryptUtils also uses toHex.
 */
package com.welronia.guestmgr.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件 MD5 校验
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 文件的 MD5 是否与 md5 相同（不区分大小写）
     */
    public static boolean checkMD5(String md5, File file) {
        if (StringUtils.isBlank(md5) || file == null || !file.isFile()) {
            return false;
        }
        String fileMd5 = getFileMD5(file);
        // A read failure yields null and so false. The expected value is trimmed and compared
        // without case, so an uppercase hash also matches.
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5.trim());
    }

    /** 文件的 MD5，读取失败时为 null */
    private static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reading in 8 KB chunks keeps memory use fixed whatever the file size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LogUtil.e("MD5 of " + file + " failed: " + e);
            return null;
        } finally {
            // Closing in finally releases the file even when reading fails. A close error is
            // ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops the sign bits of negative bytes. For example, byte
            // 0xA5 picks HEX[10] and HEX[5], giving "a5".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
