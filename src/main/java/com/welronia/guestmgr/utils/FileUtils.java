/*
 * Creates an empty, uniquely named JPEG file for a camera to write into. It prefers the app's
 * external pictures directory and falls back to the internal cache directory.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 新建一个空的临时图片文件（拍照的输出）：有 SD 卡时在应用的外部图片目录，否则在缓存目录
     */
    public static File createTmpFile(Context context) throws IOException {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalFilesDir can return null even when storage reports mounted; the null
            // check below then switches to the cache directory.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // createTempFile inserts a generated part between the prefix and the suffix, so two calls
        // within the same second still get distinct names.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return File.createTempFile("IMG_" + time + "_", ".jpg", dir);
    }
}
