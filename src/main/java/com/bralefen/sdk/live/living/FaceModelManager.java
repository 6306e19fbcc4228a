/*
 * Manages a face model shipped as model.zip in the app's assets. prepareModel checks for the asset
 * and, when the model directory under the base dir is missing or empty, deletes it and starts a
 * ModelUnzipTask thread that copies the zip out and feeds it to unzipModel. Static helpers test,
 * extract and delete that directory. An instance holds a model id and an image file name, which
 * build paths under the faceu dir; initModel sets the id with a fixed "image.png", and parseConfig
 * fills the fields from JSON.
 */
package com.bralefen.sdk.live.living;

import android.content.Context;
import android.content.res.AssetManager;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class FaceModelManager {
  public static final String MODEL_DIR = "model";
  /**
   * Defaults stay in place for any key that parseConfig does not find.
   */
  String name = "", modelId = "", imageFileName = "";
  int type = 0, alpha = 1, adjust = 0;

  public static String getModelDir() {
    return HJDirUtils.getBaseDir() + MODEL_DIR;
  }

  public static void prepareModel() {
    if (hasModelZipInAssets()) {
      String modelDir = FaceModelManager.getModelDir();
      File dirFile = new File(modelDir);
      // A missing directory, an unreadable listing or an empty directory all trigger a fresh
      // extraction.
      if (!dirFile.isDirectory() || dirFile.listFiles() == null || dirFile.listFiles().length <= 0) {
        FileUtils.deleteFile(modelDir);
        // Extraction runs on its own thread, so isModelExtracted can still be false right after
        // this returns.
        new Thread(new ModelUnzipTask()).start();
      }
    }
  }

  /**
   * Writes each zip entry under outpath and returns false if anything throws. Entries written
   * before the failure stay on disk.
   */
  static boolean unzipModel(String inputFile, String outpath) {
    boolean ok = true;
    try {
      ZipInputStream inputStream = new ZipInputStream(new FileInputStream(inputFile));
      ZipEntry entry;
      String name;
      while ((entry = inputStream.getNextEntry()) != null) {
        name = entry.getName();
        if (entry.isDirectory()) {
          // Directory entry names end in '/', so that last character is dropped before mkdirs.
          name = name.substring(0, name.length() - 1);
          File v = new File(outpath + File.separator + name);
          v.mkdirs();
        } else {
          // Parent folders of a file entry are created first: "model/a/b.bin" creates
          // outpath/model/a.
          int index = name.lastIndexOf("/");
          if (index != -1) {
            File df = new File(outpath + File.separator
                    + name.substring(0, index));
            if (!df.isDirectory()) {
              df.mkdirs();
            }
          }
          File f = new File(outpath + File.separator + name);
          f.createNewFile();
          FileOutputStream outputStream = new FileOutputStream(f);
          byte[] buffer = new byte[1024]; // 1k
          while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
              break;
            }
            outputStream.write(buffer, 0, read);
            outputStream.flush();
          }
          outputStream.close();
        }
      }
      inputStream.close();
    } catch (Throwable t) {
      ok = false;
    }
    return ok;
  }

  public void release() {

  }

  public String getModelPath() {
    return HJDirUtils.getFaceuDir() + modelId + File.separator + imageFileName;
  }

  public String getPointsPath(boolean p95) {
    return !p95 ? (HJDirUtils.getFaceuDir() + modelId + File.separator + "point")
            : (HJDirUtils.getFaceuDir() + modelId + File.separator + "point95");
  }

  public int initModel(Context context, String modelId) {
    this.modelId = modelId;
    imageFileName = "image.png";
    return 0;
  }
  
  private int parseConfig(String path) {
    try {
      // The argument is parsed as JSON text. Any key it lacks leaves its field unchanged.
      JSONObject jsonObject = new JSONObject(path);
      if (jsonObject.has("Name")) {
        name = jsonObject.getString("Name");
      }
      if (jsonObject.has("ID")) {
        modelId = jsonObject.getString("ID");
      }
      if (jsonObject.has("Type")) {
        type = jsonObject.getInt("Type");
      }
      if (jsonObject.has("alpha")) {
        alpha = jsonObject.getInt("alpha");
      }
      if (jsonObject.has("adjust")) {
        adjust = jsonObject.getInt("adjust");
      }
      if (jsonObject.has("image")) {
        imageFileName = jsonObject.getString("image");
      }
      return 0;
    } catch (Throwable e) {

    }
    // Returns -1 when parsing or a type conversion throws. Fields set before the throw keep their
    // new values.
    return -1;
  }

  public static boolean hasModelZipInAssets() {
    boolean has = false;
    AssetManager mgr = AppConfig.getAppContext().getAssets();
    try {
      // Only the top level of the assets is searched, for the exact name "model.zip". An
      // IOException leaves the result false.
      String[] list = mgr.list("");
      if (list != null) {
        for (String file : list) {
          if (file.equals("model.zip")) {
            has = true;
            break;
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return has;
  }

  public static boolean isModelExtracted() {
    File dirFile = new File(getModelDir());
    return dirFile.isDirectory() && dirFile.listFiles() != null && dirFile.listFiles().length > 0;
  }

  public static boolean extractModel(String zipFile) {
    // The archive is unpacked into the base dir itself, so its own entry paths decide whether
    // files land under getModelDir().
    return unzipModel(zipFile, HJDirUtils.getBaseDir());
  }

  public static void deleteModel() {
    FileUtils.deleteFile(getModelDir());
  }
}
