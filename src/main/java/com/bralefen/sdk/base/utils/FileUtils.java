/*
 * Deletes a path recursively, removing a directory's contents depth-first before the directory
 * itself.
 */
package com.bralefen.sdk.base.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything in it. A missing path is not an error.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        // Child results are ignored. If any child stays, the final delete of the non-empty
        // directory fails and returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
