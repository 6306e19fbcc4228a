/*
 * Static helpers that wrap a path in a File, decode an image file into a Bitmap, and write a
 * Bitmap as JPEG into the public DCIM directory.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
	
	public static File getFile(String path) {
		return new File(path);
	}
	
	public static Bitmap DecodeBitmap(String dirPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Default options decode at full size, and decodeFile yields null when the file cannot be
		// decoded.
		Bitmap bitmap = BitmapFactory.decodeFile(dirPath, opts);
		return bitmap;
	}
	
	public static void saveToDcim(Context ctx, Bitmap b, String picName) {
		BufferedOutputStream bos = null;
		try {
			String albumPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/";
			File dir = new File(albumPath);
			if (!dir.exists()) {
				dir.mkdir();
			}
			File f = new File(albumPath + picName);
			bos = new BufferedOutputStream(new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Returning here keeps bos non-null for the compress and close below.
			return;
		}
		// Quality 100 is the highest JPEG setting, and no extension is added to picName.
		b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// flush the buffered data to the file
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
