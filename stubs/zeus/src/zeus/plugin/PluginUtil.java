// Stand-in for the Zeus plugin framework's zeus.plugin.PluginUtil (file helpers of the plugin
// host and the device's CPU type).
package zeus.plugin;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class PluginUtil {

    /** Where a plugin's apk is put to be installed: files/plugins/<id>/<id>.apk of the app. */
    public static String getZipPath(String pluginId) {
        return new File(PluginManager.mBaseContext.getFilesDir(),
                "plugins/" + pluginId + "/" + pluginId + ".apk").getAbsolutePath();
    }

    public static void createDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Creates the folders that the file at filePath needs. */
    public static void createDirWithFile(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteDirectory(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        file.delete();
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 1 = arm, 2 = x86, 3 = mips (the device's first supported ABI). */
    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0
                ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        if (abi == null) {
            return 1;
        }
        if (abi.startsWith("x86")) {
            return 2;
        }
        if (abi.startsWith("mips")) {
            return 3;
        }
        return 1;
    }
}
