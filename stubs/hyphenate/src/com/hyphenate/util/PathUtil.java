/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's PathUtil: the folders where chat files are kept
 * on this device (here under the app's external files dir, or its files dir when there is none).
 */
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** The folder for pictures taken or sent in chats; created when missing. */
    public File getImagePath() {
        Context context = EMClient.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "hyphenate/image");
        dir.mkdirs();
        return dir;
    }
}
