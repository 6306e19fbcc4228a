/*
 * Downloads a URL to a file through the shared OkHttp client and reports the outcome once, on the
 * main thread, as onContinue or onCancel. proxy checks its input and enqueues the call. The body
 * is then streamed to the file on OkHttp's callback thread, and the file's MD5 is checked when one
 * is expected. Any failure deletes the file before done posts the verdict to the main looper, and
 * md5Of hashes the written file in 8 KB chunks.
 */
package com.bralefen.sdk.base.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * The SDK's downloader: fetches a resource (e.g. the beauty model) to its file with the SDK's HTTP
 * client, off the main thread.
 */
public class DownloadProxy {

    public interface Callback {
        void onContinue();

        void onCancel();
    }

    /**
     * Fetches url to path and checks the md5 when one is given; continues when both succeed,
     * otherwise cancels. Called back on the main thread.
     */
    public static void proxy(Activity activity, String url, final String path, final String md5, final Callback callback) {
        LogUtils.d("download", "proxy url=", url, ", path=", path);
        // An empty path or url, or a url OkHttp cannot parse (e.g. one without an http or https
        // scheme), cancels at once without a network call, before Request.Builder.url could throw
        // on it.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(url) || HttpUrl.parse(url) == null) {
            done(callback, false);
            return;
        }
        Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("download", "fetch failed: ", e);
                done(callback, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ready = false;
                File file = new File(path);
                try {
                    if (response.isSuccessful()) {
                        file.getParentFile().mkdirs();
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        try {
                            sink.writeAll(response.body().source());
                        } finally {
                            sink.close();
                        }
                        // A null or empty md5 accepts any downloaded file. Otherwise the hex
                        // digest must match ignoring case, and a null from md5Of never matches.
                        ready = TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(path));
                    }
                } catch (IOException e) {
                    LogUtils.d("download", "write failed: ", e);
                } finally {
                    response.close();
                }
                // A non-2xx status, a write error or a checksum mismatch all end here. The file at
                // path is deleted even if it existed before a failed answer.
                if (!ready) {
                    file.delete();
                }
                done(callback, ready);
            }
        });
    }

    /**
     * Posts to the main looper even when already on the main thread, so the callback always runs
     * later and never inside proxy. A null callback is ignored.
     */
    private static void done(final Callback callback, final boolean ready) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    callback.onContinue();
                } else {
                    callback.onCancel();
                }
            }
        });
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
            // Signum 1 makes the digest a positive number, and %032x pads the leading zeros, so a
            // digest starting with byte 0x0A yields lowercase "0a…" and always 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            // Any failure, such as an unreadable file, gives null, which proxy treats as a
            // mismatch.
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
