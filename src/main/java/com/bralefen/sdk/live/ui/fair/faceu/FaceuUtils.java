/*
 * Helpers for the effect feature: requestConfig queues the remote config request, unzip extracts
 * an archive into a directory, and copyStream pipes one stream into another. unzip checks each
 * entry's canonical path with isWithinDir, skips any entry that would land outside the target, and
 * creates folders as the entries need them.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FaceuUtils {
    private static final String FACEU_NAME = "faceu";
    public static final String FACEU_DATA_KEY = "faceu_data";

    public static void requestConfig() {
        JsonRequest faceuRequest = new JsonRequest(
                HttpConstant.Other.faceuConfig,
                new FaceuConfigCallback());
        HttpClient.addRequest(faceuRequest);
    }

    /**
     * Returns true once every entry has been handled, or false on any exception; files already
     * written stay in place.
     */
    public static boolean unzip(String zip, String targetDir) {
        try {
            ZipInputStream in = new ZipInputStream(
                    new FileInputStream(zip));
            ZipEntry nextEntry = null;
            File baseDir = new File(targetDir);
            while ((nextEntry = in.getNextEntry()) != null) {
                String filename = nextEntry.getName();
                // Canonical resolution turns names such as "../x" into paths outside baseDir, and
                // those entries are skipped.
                if (!isWithinDir(baseDir, new File(targetDir + File.separator + filename))) {
                    continue;
                }
                if (nextEntry.isDirectory()) {
                    // Directory entry names end in '/', which is removed before mkdirs.
                    filename = filename.substring(0, filename.length() - 1);
                    new File(targetDir + File.separator + filename).mkdirs();
                    continue;
                }
                // Zip entry names use '/' as the separator, so the part before the last one is the
                // parent folder to create.
                int pos = filename.lastIndexOf("/");
                if (pos != -1) {
                    String parent = targetDir + File.separator + filename.substring(0, pos);
                    File parentFile = new File(parent);
                    if (!parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }
                }
                File file = new File(targetDir + File.separator + filename);
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                int t;
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the current entry, so each file gets only its own
                // bytes.
                while ((t = in.read(buf)) != -1) {
                    out.write(buf, 0, t);
                    out.flush();
                }
                out.close();
            }
            in.close();
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * The trailing separator on the prefix stops a sibling such as ".../faceu2" from matching a
     * base of ".../faceu"; the equals check accepts the base itself.
     */
    private static boolean isWithinDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    /**
     * Exceptions are printed and swallowed, so callers get no error; DownloadTask compares the
     * written file's length to spot a short copy.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        try {
            byte[] b = new byte[5120];
            int read = 0;
            while ((read = in.read(b, 0, 5120)) != -1) {
                out.write(b, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
