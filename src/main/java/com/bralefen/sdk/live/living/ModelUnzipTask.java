/*
 * Copies the model.zip asset to a temporary file in the base dir in 2 KB chunks. It then unpacks
 * that file into the base dir with FaceModelManager.unzipModel and deletes it. If the copy throws,
 * the task returns without unzipping or deleting.
 */
package com.bralefen.sdk.live.living;

import android.content.res.AssetManager;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.FileOutputStream;
import java.io.InputStream;

final class ModelUnzipTask implements Runnable {
  @Override
  public void run() {
    String tempZipFile = HJDirUtils.getBaseDir() + "model.zip";
    AssetManager mgr = AppConfig.getAppContext().getAssets();
    try {
      InputStream inputStream = mgr.open("model.zip");
      FileOutputStream outputStream = new FileOutputStream(tempZipFile);
      byte[] buff = new byte[2048];
      while (true) {
        int read = inputStream.read(buff);
        if (read == -1) {
          break;
        }
        outputStream.write(buff, 0, read);
      }
      inputStream.close();
      outputStream.close();
    } catch (Throwable ignored) {
      return;
    }
    // The unzip result is ignored, and the temporary zip is deleted either way.
    FaceModelManager.unzipModel(tempZipFile, HJDirUtils.getBaseDir());
    FileUtils.deleteFile(tempZipFile);
  }
}
