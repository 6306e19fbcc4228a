/*
 * Small helpers used across the SDK: a stable heart kind per user and room, a cached light font,
 * the status bar height, line-break removal and writing a bitmap to a file.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.bralefen.sdk.base.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

public class GlobalFunctions {

    /**
     * Number of heart kinds; getHeartType returns 0 .. HEART_TYPE_COUNT - 1.
     */
    public static final int HEART_TYPE_COUNT = 8;

    /**
     * Built on first use and reused after that.
     */
    private static Typeface lightTypeface;

    /**
     * The heart kind of a user in a live room: the same user always sends the same heart in one
     * room, different users mostly different ones.
     */
    public static int getHeartType(String uid, String liveId) {
        // String.valueOf turns a null id into "null", so null input still gets a heart kind
        // instead of failing.
        String key = String.valueOf(uid) + "_" + String.valueOf(liveId);
        // The mask clears the sign bit, so the remainder is never negative, even for
        // Integer.MIN_VALUE, where Math.abs would stay negative; a hash of -5 becomes 2147483643,
        // and 2147483643 % 8 gives 3.
        return (key.hashCode() & 0x7fffffff) % HEART_TYPE_COUNT;
    }

    public static Typeface getLightTypeface() {
        if (lightTypeface == null) {
            lightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return lightTypeface;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; an id of 0 means the resource is absent,
        // and the method then returns 0 pixels.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Drops line breaks, so a comment is one line; null stays null.
     */
    public static String removeReturnChar(String text) {
        if (text == null) {
            return null;
        }
        // Line breaks are removed rather than replaced, so two lines are joined with no space
        // between them.
        return text.replace("\r", "").replace("\n", "");
    }

    /**
     * Saves a bitmap as JPEG (PNG when the path ends in .png), creating the folder.
     */
    public static void savePic(Bitmap bitmap, String path) {
        // Null input writes nothing and raises nothing.
        if (bitmap == null || path == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The extension check ignores case, so "cover.PNG" is stored as PNG; every other name
            // gets JPEG.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
            out.flush();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            // Closing in finally releases the file on success and on failure alike.
            Utils.close(out);
        }
    }
}
