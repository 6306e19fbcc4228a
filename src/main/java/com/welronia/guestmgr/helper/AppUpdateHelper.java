/*
 * Downloads a new APK through the system DownloadManager and, once the download completes, opens
 * the package installer on it. downLoadApk enqueues the request, optionally shows a blocking
 * progress dialog, and registers a receiver for download-complete broadcasts. That receiver
 * matches the download id, closes the dialog and checks the final status with isSuccessful. It
 * then either installs the file or removes the download, and every path ends in notifyResult with
 * RESULT_DONE or RESULT_ERROR as the which argument.
 */
package com.welronia.guestmgr.helper;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.LogUtil;

import java.io.File;

/**
 * 新版本安装包下载与安装
 * <p>
 * 由系统下载管理下载到应用的下载目录，下载完成后打开安装界面。结果通过回调的 which 通知：
 * {@link #RESULT_ERROR} 下载异常，{@link #RESULT_DONE} 下载完成（已打开安装）
 */
public class AppUpdateHelper {

    /**
     * These are the only two values ever passed to the callback; callers compare which against
     * them.
     */
    public static final int RESULT_ERROR = 4;
    public static final int RESULT_DONE = 5;

    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * @param enforcement 强制更新：下载期间在界面上显示不可取消的进度框
     * @param callback    可为 null；dialog 参数为 null
     */
    public static void downLoadApk(Context context, String url, String version, boolean enforcement,
                                   final DialogInterface.OnClickListener callback) {
        // The receiver, the DownloadManager and the installer launch all use the application
        // context, so they keep working after the calling screen closes. The original context is
        // only used to look for an Activity to host the dialog.
        final Context appContext = context.getApplicationContext();
        final DownloadManager dm = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId;
        try {
            // There is one file name per version: for example, version "2.1" gives
            // guestmgr_2.1.apk.
            String fileName = "guestmgr_" + version + ".apk";
            File old = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            // Deletes a leftover file with the same name, so this download writes a fresh copy in
            // its place.
            if (old.exists()) {
                old.delete();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setMimeType(APK_MIME);
            request.setTitle(AndroidUtil.getApplicationName(appContext) + " " + version);
            request.setDescription(appContext.getString(R.string.app_update_downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            downloadId = dm.enqueue(request);
        } catch (RuntimeException e) {
            LogUtil.e("downLoadApk " + url + " failed: " + e);
            notifyResult(callback, RESULT_ERROR);
            return;
        }

        // This is null when the update is not enforced or when no live Activity stands behind the
        // context. The download proceeds either way.
        final ProgressDialog progressDialog = enforcement ? showProgress(context) : null;

        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The broadcast also arrives for this app's other downloads, so only the matching
                // id is handled. An intent without an id yields -1 and is ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering first makes the receiver handle this download only once.
                appContext.unregisterReceiver(this);
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                        // 界面已关闭
                    }
                }
                if (isSuccessful(dm, downloadId)) {
                    install(appContext, dm.getUriForDownloadedFile(downloadId));
                    notifyResult(callback, RESULT_DONE);
                } else {
                    // Removing the failed entry drops its partial file and its download record
                    // before the error is reported.
                    dm.remove(downloadId);
                    notifyResult(callback, RESULT_ERROR);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Returns false for a null or empty cursor and for any status other than successful, so a
     * paused or failed download counts as an error. The cursor is closed in every case.
     */
    private static boolean isSuccessful(DownloadManager dm, long id) {
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    private static void install(Context context, Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, APK_MIME);
        // NEW_TASK is needed because the context here is not an Activity. The read grant lets the
        // installer open the downloaded file's URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static ProgressDialog showProgress(Context context) {
        Activity activity = findActivity(context);
        // Without a live Activity there is no dialog, because a dialog needs an Activity window.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(R.string.app_update_title);
        dialog.setMessage(activity.getString(R.string.app_update_downloading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static Activity findActivity(Context context) {
        // Unwraps nested ContextWrappers until it reaches an Activity. An application context ends
        // at a base that is not a wrapper, so the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void notifyResult(DialogInterface.OnClickListener callback, int which) {
        if (callback != null) {
            // The dialog argument is always null, since no dialog stands behind the result.
            callback.onClick(null, which);
        }
    }
}
