/*
 * Enqueues image downloads with the system DownloadManager and shows a toast telling whether the
 * request was queued; the system notification reports completion. One lazily created instance
 * serves every caller.
 */
package com.welronia.guestmgr.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.welronia.guestmgr.utils.LogUtil;

/**
 * 图片下载：交给系统下载管理保存到相册目录（Pictures/guestmgr），完成后在通知栏提示
 */
public class DownLoadHelper {

    private static final String DIR = "guestmgr";

    private static DownLoadHelper sInstance;

    private final Context mContext;

    private DownLoadHelper(Context context) {
        // Keeps only the application context, so the singleton never holds the first caller's
        // Activity. Contexts from later callers are ignored.
        mContext = context.getApplicationContext();
    }

    public static synchronized DownLoadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownLoadHelper(context);
        }
        return sInstance;
    }

    /**
     * 下载图片到相册
     */
    public void download(String url) {
        try {
            Uri uri = Uri.parse(url);
            String name = uri.getLastPathSegment();
            // The last path segment becomes the file name only if it has an extension. A path
            // ending in "img" instead gets the current milliseconds plus ".jpg".
            if (name == null || !name.contains(".")) {
                name = System.currentTimeMillis() + ".jpg";
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, DIR + "/" + name);
            // Lets the media scanner index the file so it appears in the gallery.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(name);
            DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // This only queues the request, so the toast means the download started, not that it
            // finished.
            dm.enqueue(request);
            Toast.makeText(mContext, "开始下载图片", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // 地址不是 http(s)、没有存储卡或没有存储权限
            LogUtil.e("download " + url + " failed: " + e);
            Toast.makeText(mContext, "图片下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
