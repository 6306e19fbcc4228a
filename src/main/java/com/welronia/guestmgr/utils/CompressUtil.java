/*
 * Shrinks a photo and rewrites it as JPEG in the cache subdirectory photo_cache. Each call to get
 * starts a separate job: load and putGear set its input and level, and asObservable runs the work
 * only when someone subscribes. The steps are to read the bounds, decode with a power-of-two
 * sample size, scale exactly to the long-side limit, rotate by EXIF orientation, and write the
 * result to a uniquely named temp file. clearPhotoCacheDir removes the outputs once they are no
 * longer needed.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 图片压缩：缩小尺寸并以 JPEG 重新压缩，结果放在缓存目录 photo_cache 中
 * <pre>
 * CompressUtil.get(context).load(file).putGear(CompressUtil.THIRD_GEAR).asObservable()
 * </pre>
 */
public class CompressUtil {

    /** 一档：压得更小（长边 720，质量 60） */
    public static final int FIRST_GEAR = 1;
    /** 三档：清晰度较高（长边 1280，质量 75） */
    public static final int THIRD_GEAR = 3;

    private static final String CACHE_DIR = "photo_cache";

    private final Context mContext;
    private File mFile;
    private int mGear = THIRD_GEAR;

    private CompressUtil(Context context) {
        // Keeping the application context means a pending job does not hold on to the calling
        // Activity.
        mContext = context.getApplicationContext();
    }

    /** 每次一个新的压缩任务 */
    public static CompressUtil get(Context context) {
        // A new instance each time keeps the file and gear of one job separate from every other
        // job.
        return new CompressUtil(context);
    }

    public CompressUtil load(File file) {
        mFile = file;
        return this;
    }

    public CompressUtil putGear(int gear) {
        mGear = gear;
        return this;
    }

    /**
     * 订阅时在订阅线程上压缩，发出压缩后的文件；失败时发出错误
     */
    public Observable<File> asObservable() {
        // fromCallable defers compress until subscription. An IOException thrown there reaches the
        // subscriber as onError.
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress();
            }
        });
    }

    /**
     * 删除压缩结果目录（上传完成后）
     */
    public static void clearPhotoCacheDir(Context context) {
        // Only direct children of photo_cache are deleted before the directory itself.
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    private File compress() throws IOException {
        if (mFile == null || !mFile.isFile()) {
            throw new IOException("no image file: " + mFile);
        }
        // Any gear other than FIRST_GEAR uses the higher limits, 1280 pixels and quality 75.
        int maxSide = mGear == FIRST_GEAR ? 720 : 1280;
        int quality = mGear == FIRST_GEAR ? 60 : 75;
        String path = mFile.getAbsolutePath();

        // 先只读尺寸，按 2 的幂取样读入，再精确缩放到长边不超过 maxSide
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only width and height, without allocating pixels. Non-positive
        // sizes mean the file could not be read as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // The sample doubles while the halved long side stays at or above maxSide. For a 4000 px
        // long side and maxSide 1280: 4000/2 = 2000 passes, 4000/4 = 1000 stops, so the sample is
        // 2.
        while (longSide / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + path);
        }

        Matrix matrix = new Matrix();
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Continuing the example, a decoded long side of 2000 gives a scale of 1280/2000 = 0.64,
        // which brings the long side down to 1280.
        if (decodedLong > maxSide) {
            float scale = maxSide / (float) decodedLong;
            matrix.postScale(scale, scale);
        }
        int degree = readDegree(path);
        if (degree != 0) {
            // The rotation is added after the scale, so the saved pixels appear upright without
            // relying on the EXIF tag.
            matrix.postRotate(degree);
        }
        if (!matrix.isIdentity()) {
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap when nothing changes, so the source is
            // recycled only if a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        File dir = new File(mContext.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        // createTempFile picks a unique name, so separate jobs never overwrite each other's
        // output.
        File out = File.createTempFile("compress_", ".jpg", dir);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
            // The stream is closed and the bitmap freed even if writing throws. After that the
            // bitmap must not be used.
            fos.close();
            bitmap.recycle();
        }
        return out;
    }

    /** 照片的拍摄方向 */
    private static int readDegree(String path) {
        try {
            // A missing tag counts as normal orientation, and the flip and transpose values also
            // map to 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // If the EXIF data cannot be read, the photo is left unrotated instead of failing the
            // compression.
            return 0;
        }
    }
}
