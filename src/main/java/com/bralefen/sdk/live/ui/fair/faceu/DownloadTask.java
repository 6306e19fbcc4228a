/*
 * Downloads one effect archive off the UI thread, unpacks it into the faceu directory and tells
 * FaceuLayout when it is done. Each task streams its URL into a temp file, unzips the file only if
 * it arrived complete, then posts message 11 with the category and item index so ResultHandler can
 * update that item.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.hjbase.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {
    final FaceuLayout layout;
    final int categoryIndex;
    final int itemIndex;
    final String url;

    DownloadTask(FaceuLayout remote, String requestUrl, int category, int item) {
        layout = remote;
        url = requestUrl;
        categoryIndex = category;
        itemIndex = item;
    }

    @Override
    public void run() {
        InputStream in = null;
        FileOutputStream out = null;
        // Every task writes this same temp file, which works because FaceuLayout's single-thread
        // executor runs the tasks one after another.
        File file = new File(HJDirUtils.getFaceuDir() + "ziptmp");

        boolean ok = true;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            in = conn.getInputStream();
            long len = conn.getContentLength();
            out = new FileOutputStream(file);
            FaceuUtils.copyStream(in, out);
            // copyStream swallows read errors, so a short file is caught here instead: a size
            // mismatch deletes it, and the isFile check below then skips the unzip.
            if (file.length() != len) {
                file.delete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ok = false;
        } finally {
            Utils.close(in);
            Utils.close(out);
        }

        if (ok && file.isFile()) {
            FaceuUtils.unzip(file.getAbsolutePath(), HJDirUtils.getFaceuDir());
            FileUtils.deleteFile(file.getAbsolutePath());
        }

        // The message is posted whether or not the download worked, so ResultHandler still clears
        // the item's downloading flag after a failure.
        if (!layout.destroyed) {
            // 11: download finished message
            layout.handler.sendMessage(layout.handler.obtainMessage(
                    11, categoryIndex, itemIndex));
        }
    }
}
