/*
 * Resolves the SDK's folders under one base folder and creates any that are missing on each call.
 * Each subfolder getter goes through getBaseDir, so the base folder is checked every time as well.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;

import com.bralefen.sdk.base.utils.AppConfig;

import java.io.File;

/**
 * Directories of the SDK, under the app's external files directory (internal files when there is
 * no external storage). Every path ends with a separator and exists once returned.
 */
public class HJDirUtils {

    public static String getBaseDir() {
        Context context = AppConfig.getAppContext();
        // Null when shared storage is not available, for example when it is unmounted; the
        // app-private internal files folder is used then.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return ensure(new File(root, "hjsdk"));
    }

    /** faceu effects, one folder per item */
    public static String getFaceuDir() {
        return ensure(new File(getBaseDir(), "faceu"));
    }

    /** downloaded resources (models) */
    public static String getResourceDir() {
        return ensure(new File(getBaseDir(), "resource"));
    }

    /** recorded videos, covers and the end card */
    public static String getVideoDir() {
        return ensure(new File(getBaseDir(), "video"));
    }

    private static String ensure(File dir) {
        if (!dir.isDirectory()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, as in getVideoDir() +
        // "cover.jpg".
        return dir.getAbsolutePath() + File.separator;
    }
}
