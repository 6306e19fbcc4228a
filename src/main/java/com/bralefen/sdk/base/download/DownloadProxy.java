/*
 * Stand-in for the SDK's download service (a separate download module that fetched resources
 * with a progress dialog). No download service is part of this build: a resource counts as
 * available when its file is already on disk (with the right md5 when one is given).
 */
package com.bralefen.sdk.base.download;

import android.app.Activity;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class DownloadProxy {

    public interface Callback {
        void onContinue();

        void onCancel();
    }

    /**
     * Continues when the file at path is present, otherwise cancels; called back on the caller's
     * thread.
     */
    public static void proxy(Activity activity, String url, String path, String md5, Callback callback) {
        boolean ready = !TextUtils.isEmpty(path) && new File(path).isFile()
                && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(path)));
        LogUtils.d("download", "proxy url=", url, ", path=", path, ", ready=", ready);
        if (callback != null) {
            if (ready) {
                callback.onContinue();
            } else {
                callback.onCancel();
            }
        }
    }

    private static String md5Of(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) != -1) {
                digest.update(buf, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
