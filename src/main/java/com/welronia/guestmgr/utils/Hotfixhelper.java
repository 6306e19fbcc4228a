/*
 * Checks for, downloads, verifies and installs an update to the plugin named zeushotfix_wrapper.
 * start runs the steps in a fixed order: network check, fetch of the update description, match
 * against the app's version code, and comparison with any installed copy. It then clears the cache
 * directory, downloads the apk into it, checks that file's MD5, copies it to the plugin's zip path
 * and installs it. A failing step logs a numbered tag and ends the run. All state lives on disk
 * and in the plugin manager.
 */
package com.welronia.guestmgr.utils;

import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.entity.HotfixInfo;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import zeus.plugin.PluginManager;
import zeus.plugin.PluginManifest;
import zeus.plugin.PluginUtil;
import zeus.plugin.ZeusPlugin;

/**
 * @project: GuestMgr
 * @description: HOT FIX工具类
 */
public class Hotfixhelper {
    private static final String TAG = Hotfixhelper.class.getSimpleName();
    /**
     * Always true here, so every step's result is logged at error level.
     */
    private static boolean DEBUG = true;

    private static void log(String msg){
        if (DEBUG){
            LogUtil.e(TAG + "-" + msg);
        }
    }

    public static void start(){
        if (! NetUtil.isNetworkConnected(PluginManager.mBaseContext)){
            log("[1]-isNetworkConnected ? " + false);
            return;
        }

        HotfixInfo info = requestHotfixInfo();
        if (info == null){
            log("[2]-requestHotfixInfo ? " + false);
            return;
        }

        // An update applies only to the exact app build it names; any other version code stops
        // here.
        int curVersionCode = AndroidUtil.getAppVersion(AppContext.getInstance());
        if (curVersionCode != info.appVersion){
            log("[3]-curVersionCode == info.appVersion ? " + false);
            return;
        }

        if (PluginManager.isInstall("zeushotfix_wrapper")) {

            PluginManifest manifest = PluginManager.getPlugin("zeushotfix_wrapper").getPluginMeta();
            // Both manifest fields are strings parsed as integers, so a non-numeric value throws
            // NumberFormatException. A copy built for another app version is uninstalled and the
            // run goes on to download. Otherwise an installed version equal or newer ends the run:
            // installed 3 against offered 3 stops, against 4 continues.
            if (Integer.parseInt(manifest.minVersion) != curVersionCode) {
                PluginManager.unInstalledPlugin("zeushotfix_wrapper");
                PluginManager.getPlugin("zeushotfix_wrapper").uninstall();
                log("[3.1]-manifest.minVersion) != curVersionCode: clear...");
            }else if (Integer.parseInt(manifest.version) >= info.version){
                log("[3.2]-getPluginMeta().version >= info.version ? " + false);
                return;
            }
        }

        // The whole cache directory is removed first, so the later search for an .apk finds only
        // the file this run downloads.
        deleteCacheIfExist();
        if (! download(info.downUrl)) {
            log("[4]-download(info.downUrl) ? " + false);
            return;
        }

        if (! checkMD5(info.md5)) {
            log("[5]-checkMD5(info.md5) ? " + false);
            return;
        }

        boolean result = apply();
        log("[6]-apply ? " + result);
    }

    private static String getHotfixCachePath(){
        // Each call recreates the directory, so it exists again right after deleteCacheIfExist
        // removes it.
        String filepath = AppConstant.DIRECTORY_PUGIN + "hotfix/";
        PluginUtil.createDir(filepath);
        return filepath;
    }

    private static String buildHotfixCacheFilePath(){
        String filePath = getHotfixCachePath() + "zeushotfix_wrapper.apk";
        return filePath;
    }

    /**
     * Returns the first regular file ending in .apk in listing order, or null when the directory
     * is missing or holds none. The MD5 check and apply both locate the download through this.
     */
    private static File getExistCacheFile(){
        File cacheDir = new File(getHotfixCachePath());
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles != null && cacheFiles.length > 0) {
                for (File cacheFile : cacheFiles) {
                    if (cacheFile.isFile() && cacheFile.getName().endsWith(".apk")) {
                        return cacheFile;
                    }
                }
            }
        }

        return null;
    }

    private static HotfixInfo requestHotfixInfo(){
        HotfixInfo info = null;
        try {
            // An HttpResultException is printed and becomes a null result, which start treats as
            // no update.
            info = HttpAction.instance().doSyncGetHotfixInfo();
        } catch (HttpResultException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns true only after the whole response body has been copied to the cache apk; a
     * connection or read failure leaves false. Connect and read each time out after 5000 ms.
     */
    private static boolean download(String url){

        boolean result = false;
        InputStream is = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            is = conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (is!=null){
            File file = new File(buildHotfixCacheFilePath());
            PluginUtil.createDirWithFile(file.getAbsolutePath());
            FileOutputStream fos = null;
            BufferedInputStream bis = null;

            try {
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);

                int len ;
                byte[] buffer = new byte[1024];
                while ((len = bis.read(buffer)) != -1){
                    fos.write(buffer, 0, len);
                }
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }

                    if (bis != null) {
                        bis.close();
                    }

                    // The raw stream is closed as well as its buffered wrapper; it is non-null in
                    // this branch.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private static boolean checkMD5(String accessMD5){
        File hotFixFile = getExistCacheFile();

        // False when no cached apk exists, otherwise the result of comparing the given hash with
        // that file.
        return (hotFixFile != null)
                && hotFixFile.exists()
                && hotFixFile.isFile()
                && MD5.checkMD5(accessMD5, hotFixFile);
    }

    private static void deleteCacheIfExist(){
        PluginUtil.deleteDirectory(new File(getHotfixCachePath()));
    }

    private static boolean apply(){
        boolean result = false;

        String hotfixName = "zeushotfix_wrapper";
        ZeusPlugin zeusPlugin = PluginManager.getPlugin(hotfixName);

        File cacheFile = getExistCacheFile();
        if (cacheFile!=null) {
            FileOutputStream out = null;
            InputStream in = null;
            boolean copied = false;

            try {
                in = new FileInputStream(cacheFile);
                PluginUtil.createDirWithFile(PluginUtil.getZipPath(hotfixName));
                // append is false, so an earlier zip at that path is overwritten rather than
                // extended.
                out = new FileOutputStream(PluginUtil.getZipPath(hotfixName), false);
                byte[] temp = new byte[2048];
                int i;
                while ((i = in.read(temp)) > 0) {
                    out.write(temp, 0, i);
                }
                // Set only when every byte was copied, so a failed or partial copy never reaches
                // install.
                copied = true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                PluginUtil.close(in);
                PluginUtil.close(out);
            }

            // 安装在复制完成、流关闭之后进行，安装异常不在此处捕获
            if (copied) {
                result = zeusPlugin.install();
            }
        }

        return result;
    }
}
