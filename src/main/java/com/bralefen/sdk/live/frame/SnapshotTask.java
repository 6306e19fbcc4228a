/*
 * Wraps one camera frame as an ActivityTask callback whose runCheck does all the work and returns
 * 0 on every path, while the progress and result callbacks do nothing. YV12 frames go through
 * YuvConverter, NV21 frames through the static converter here, and any other format returns before
 * the data is touched.
 */
package com.bralefen.sdk.live.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;

import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.live.task.ActivityTask.TaskCallback;

/**
 * Converts a raw YV12 or NV21 frame to a bitmap, rotates and optionally mirrors it, then saves it
 * to path when saving is enabled.
 */
class SnapshotTask implements TaskCallback {
	byte[] data = null;
	int format;
	int width;
	int height;
	int rotation;
	String path;
	boolean cropped = false;
	boolean saveEnabled = true;
	boolean mirrored = false;
	
	public SnapshotTask(byte[] data, int format, int width, int height,
                        int rotation, String path, boolean cropped, boolean saveEnabled,
                        boolean mirrored) {
		super();
		this.data = data;
		this.format = format;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.path = path;
		this.cropped = cropped;
		this.saveEnabled = saveEnabled;
		this.mirrored = mirrored;
	}

	@Override
	public int runCheck(Activity context) {
		if (this.data != null) {
			int format = this.format;
			int width = this.width;
			int height = this.height;
			int[] pixels = null;
			if (format == ImageFormat.YV12) {
				try {
					pixels = YuvConverter.yv12ToArgb(this.data, width, height);
				} catch (Throwable e) {
				}
			} else {
				if (format != ImageFormat.NV21) {
					return 0;
				}
				try {
					pixels = new int[width * height];
					nv21ToArgb(pixels, this.data, width, height);
				} catch (Throwable e) {
				}
			}
			// If a conversion throws, pixels is left null or partly filled; a null array makes
			// createBitmap throw, and this catch then skips saving.
			try {
				Matrix matrix = new Matrix();
				matrix.postRotate(this.rotation);
				// The mirror is posted after the rotation, so it flips the already rotated image
				// horizontally.
				if(this.mirrored) matrix.postScale(-1, 1);
				Bitmap source = Bitmap.createBitmap(pixels,
						width, height, Bitmap.Config.RGB_565);
				source = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
				if (this.saveEnabled) GlobalFunctions.savePic(source, this.path);
			} catch (Throwable e) {
			}
		}
		return 0;
	}
	


	@Override
	public void onResult(int result, Activity context) {
	}

	@Override
	public void onProgress(int progress, Activity context) {
	}
	
	/**
	 * Expects argb to hold width*height entries and yuv to hold a luma plane followed by
	 * interleaved chroma, one chroma row for every two luma rows.
	 */
	public static void nv21ToArgb(int[] argb, byte[] yuv, int width, int height) {
	    final int frameSize = width * height;

	    for (int j = 0, yp = 0; j < height; j++) {
	        // The chroma row for pixel row j starts at frameSize + (j/2)*width; with width 4, rows
	        // 0 and 1 both start reading at frameSize.
	        int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
	        for (int i = 0; i < width; i++, yp++) {
	            int y = (0xff & ((int) yuv[yp])) - 16;
	            if (y < 0) y = 0;
	            // Even columns read a V then U pair, and the following odd column reuses it.
	            if ((i & 1) == 0) {
	                v = (0xff & yuv[uvp++]) - 128;
	                u = (0xff & yuv[uvp++]) - 128;
	            }

	            int y1192 = 1192 * y;
	            int r = (y1192 + 1634 * v);
	            int g = (y1192 - 833 * v - 400 * u);
	            int b = (y1192 + 2066 * u);

	            // Clamping to 0..262143 keeps 18 bits, and the shifts below take bits 10 to 17 of
	            // each channel, so r = 262143 packs to 0xFF0000.
	            if (r < 0) r = 0; else if (r > 262143) r = 262143;
	            if (g < 0) g = 0; else if (g > 262143) g = 262143;
	            if (b < 0) b = 0; else if (b > 262143) b = 262143;

	            // ARGB packed for Android graphics
	            argb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
	        }
	    }
	}
}
