/*
 * Keeps plugins current: it fetches the plugin list for the device's CPU ABI from the server,
 * stores it as JSON in preferences, downloads each plugin's APK into its own cache directory,
 * checks the MD5, copies the file to the plugin manager's zip path and installs it. start() is the
 * batch entry point. It updates installed plugins first, then installs missing ones, and does the
 * second step only on Wi-Fi unless explicit ids are given. startManually() handles a single plugin
 * on an AsyncTask, reuses the stored list where it can, and reports back through
 * PluginLoadCallback. The hasTryCheckLocal and hasTryDownloaded flags on each PluginInfo are
 * shared state that caps how many retries that object gets.
 */
package com.welronia.guestmgr.utils;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.PluginInfo;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import zeus.plugin.PluginConfig;
import zeus.plugin.PluginManager;
import zeus.plugin.PluginManifest;
import zeus.plugin.PluginUtil;
import zeus.plugin.ZeusPlugin;

/**
 * 插件帮助类
 * 涉及到: 网络; 文件的读取,写入,拷贝等
 * 
 */
public class PluginHelper {
	private static final String TAG = PluginHelper.class.getSimpleName();
	private static boolean DEBUG = true;
	/**
	 * Messages are written at error level through LogUtil.e, prefixed with the class name, and
	 * only while DEBUG is true.
	 */
	private static void log(String msg){
		if(DEBUG){
			LogUtil.e(TAG+"-"+msg);
		}
	}
	/* -------------------------------------------------
	 -------------------------------------------------
	 get 方法
	 -------------------------------------------------
	 --------------------------------------------------- */
	private static String getCpuAbi(){
		String cpuAbi = null;
		// Type 1 maps to armeabi-v7a, 2 to x86 and 3 to mips; any other value also falls back to
		// armeabi-v7a.
		int cpuType = PluginUtil.getCpuArchitecture();
		switch(cpuType){
		case 1:
			cpuAbi = "armeabi-v7a";
			break;
		case 2:
			cpuAbi = "x86";
			break;
		case 3:
			cpuAbi = "mips";
			break;
		default:
			cpuAbi = "armeabi-v7a";
			break;
		}
		return cpuAbi;
	}
	/**
	 * The root is created on every call, so callers can write beneath it without checking first.
	 */
	private static String getPluginsCachePath(){
		String rlt = AppConstant.DIRECTORY_PUGIN+"plugins/";
		PluginUtil.createDir(rlt);
		return rlt;
	}
	/**
	 * For pluginId "p1" this gives <root>plugins/p1/p1.apk, and the p1 directory is created before
	 * the path is returned.
	 */
	private static String buildPluginCacheFilePath(String pluginId){
		String pluginCacheDirPath = getPluginsCachePath()+pluginId+"/";
		PluginUtil.createDir(pluginCacheDirPath);
		return pluginCacheDirPath+pluginId+".apk";
	}
	private static String getPluginCacheFileDirPath(String pluginId){
		String pluginCacheDirPath = getPluginsCachePath()+pluginId+"/";
		PluginUtil.createDir(pluginCacheDirPath);
		return pluginCacheDirPath;
	}
	
	
	
	/* -------------------------------------------------
	 -------------------------------------------------
	 Read 方法
	 -------------------------------------------------
	 --------------------------------------------------- */

	private static void writeInfosToLocal(List<PluginInfo> pluginInfos){
		// A null list is stored as an empty JSON array, so the preference always holds a list.
		if(pluginInfos==null){
			pluginInfos = new ArrayList<PluginInfo>();
		}
		String pluginsInfo = new Gson().toJson(pluginInfos);
		PreferUtils.putPluginsInfo(PluginManager.mBaseContext, pluginsInfo);
	}
	
	/**
	 * Parses the whole stored list on each call and returns the first entry with a matching id, or
	 * null when nothing is stored or no entry matches.
	 */
	private static PluginInfo readInfoFromLocal(String pluginId){
		String infos = PreferUtils.getPluginsInfo(PluginManager.mBaseContext);
		if(!StringUtils.isEmpty(infos)){
			List<PluginInfo> pluginInfos = new Gson().fromJson(infos, new TypeToken<List<PluginInfo>>(){}.getType());
			for(PluginInfo pluginInfo : pluginInfos){
				if(pluginInfo.pluginId.equals(pluginId)){
					return pluginInfo;
				}
			}
		}
		return null;
	}
	
	/* -------------------------------------------------
	 -------------------------------------------------
	 download 方法
	 -------------------------------------------------
	 --------------------------------------------------- */
	
	private static List<PluginInfo> requestAllPluginsInfo(String cpuArc){
		// Null is returned only when the HTTP call throws; any list that comes back, even an empty
		// one, replaces the stored list.
		List<PluginInfo> pluginInfos = null;
		try {
			pluginInfos = HttpAction.instance().doSyncGetPluginsList(cpuArc);
			writeInfosToLocal(pluginInfos);
		} catch (HttpResultException e) {
			e.printStackTrace();
		}
		return pluginInfos;
	}
	
	private static boolean downLoadPlugin(PluginInfo pluginInfo){
		InputStream is = null;

		// Clearing the plugin directory first means that after a failed download,
		// isExistPluginCacheFile cannot find an older APK.
		deleteCacheIfExist(pluginInfo.pluginId);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					pluginInfo.downUrl).openConnection();
			// Both timeouts are 5 seconds; if opening fails, is stays null and the method returns
			// false.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			is = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (is != null) {
			// write local
			File targetFile = new File(buildPluginCacheFilePath(pluginInfo.pluginId));
			PluginUtil.createDirWithFile(targetFile.getAbsolutePath());
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				fos = new FileOutputStream(targetFile);
				bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len = 0;
				// Copies in 1 KB chunks until read returns -1; true is returned only after the
				// whole stream has been written.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (bis != null) {
						bis.close();
					}
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return false;
	}
	
	/* -------------------------------------------------
	 -------------------------------------------------
	 check, install, copy 方法
	 -------------------------------------------------
	 --------------------------------------------------- */ 
	/**
	 * 
	 * @param pluginInfo
	 * @return 1 表示最小版本依赖更高, 需要更新; 0 表示同一最小版本下有新版;
	 * 		  -1 表示不需要更新(或版本号无法解析)
	 */
	private static int isPluginHasNewVersion(PluginInfo pluginInfo){
		if(!PluginManager.isInstall(pluginInfo.pluginId)){
			throw new RuntimeException("before calling isPluginHasNewVersion(), "
					+ "must check isInstall() first");
		}
		
		int differAppVersionFlg = -1;
		PluginManifest manifest = PluginManager.getPlugin(pluginInfo.pluginId).getPluginMeta();
		try{
			// Example: local min 3 and version 10. Remote min 3, version 12 gives 0; remote min 4
			// gives 1; remote min 3, version 10 gives -1. A higher local minimum or an unparsable
			// field also leaves -1.
			int localMinVersion = Integer.parseInt(manifest.minVersion);
			int localVersionCode = Integer.parseInt(manifest.version);
			if(localMinVersion<pluginInfo.minversion){
				// 最小版本依赖不同, 新版本更大, 需要更新
				differAppVersionFlg = 1;
			}else if(localMinVersion==pluginInfo.minversion){
				if(localVersionCode>=pluginInfo.version){
					differAppVersionFlg = -1;
				}else{
					// 新版本更大, 更新
					differAppVersionFlg = 0;
				}
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		
		return differAppVersionFlg;
	}
	
	/**
	 * The directory is created on lookup, so a plugin with nothing cached ends up with an empty
	 * directory and null is returned; only the first regular file ending in ".apk" counts.
	 */
	private static File isExistPluginCacheFile(String pluginId){
		File cacheFile = new File(getPluginCacheFileDirPath(pluginId));
		if(cacheFile.exists() && cacheFile.isDirectory()){
			File[] cacheFiles = cacheFile.listFiles();
			if(cacheFiles != null && cacheFiles.length>0){
				for(File temp : cacheFiles){
					if(temp.isFile() && temp.getName().endsWith(".apk")){
						return temp;
					}
				}
			}
		}
		return null;
	}
	
	private static void deleteCacheIfExist(String pluginId){
		File cacheFile = new File(getPluginCacheFileDirPath(pluginId));
		if(cacheFile.exists()){
			PluginUtil.deleteDirectory(cacheFile);
		}
	}
	
	private static boolean checkMD5(String currectMd5, File tmpFile){
		// Short-circuit order keeps MD5.checkMD5 from being reached with a null or missing file.
		return tmpFile!=null && tmpFile.exists() && tmpFile.isFile() && MD5.checkMD5(currectMd5, tmpFile);
	}
	
	private static PluginInfo getInfoFromInfos(String pluginId, List<PluginInfo> pluginsInfo){
		// pluginsInfo must not be null; the search is linear by id.
		for(PluginInfo pluginInfo: pluginsInfo){
			if(pluginId.equals(pluginInfo.pluginId)){
				return pluginInfo;
			}
		}
		return null;
	}
	
	
	
	/**
	 * 拷贝, 安装
	 * @param pluginId
	 * @param file
	 * @return 是否安装成功
	 */
	public static boolean copyAndInstall(String pluginId, File file) {
		// The plugin object is looked up before copying because install() is called on it
		// afterwards.
		ZeusPlugin plugin = PluginManager.getPlugin(pluginId);
		InputStream in = null;
		FileOutputStream out = null;
		boolean succ = true;
		if(file!=null && file.exists()){
			try {
				
				in = new FileInputStream(file);
				
				PluginUtil.createDirWithFile(PluginUtil.getZipPath(pluginId));
				
				// The false append flag truncates any earlier zip at this path.
				out = new FileOutputStream(PluginUtil.getZipPath(pluginId),
						false);

				byte[] temp = new byte[2 * 1024];
				int len = -1;
				while ((len = in.read(temp)) > 0) {
					out.write(temp, 0, len);
				}

			} catch (Exception e) {
				 e.printStackTrace();
				 succ = false;
				 
			} finally {
				PluginUtil.close(in);
				PluginUtil.close(out);
			}
			
			// Short-circuit evaluation means install() runs only when the copy finished without an
			// exception.
			return succ && plugin.install();
		}else{
			return false;
		}
	}
	
	/**
	 * 传入要检查的插件id;<br>
	 * 若配置了, 只处理配置的插件<br>
	 * 若没配置, 所有依赖的插件都会检查更新.<br>
	 * @param plugins
	 */
	public static void start(String... plugins){
		// Without a network nothing happens, not even a refresh of the stored list.
		if(!NetUtil.isNetworkConnected(PluginManager.mBaseContext)){
			log("[0]-isNetworkConnected ? false");
			return;
		}
		String cpuArc = getCpuAbi();
		
		List<PluginInfo> pluginsInfo = requestAllPluginsInfo(cpuArc);
		if(pluginsInfo==null || pluginsInfo.size()==0){
			log("[1]-requestAllPluginsInfo ? false");
			return;
		}
		
		// When ids are given, the server list is filtered in place to those ids, and the Wi-Fi
		// requirement below is skipped.
		boolean isSpecified = true;
		if(plugins == null || plugins.length <= 0){
			isSpecified = false;
		}
		if(isSpecified){
			Set<String> pluginSet = new HashSet<String>();
			Collections.addAll(pluginSet, plugins);
			// 移除
			Iterator<PluginInfo> iterator = pluginsInfo.iterator();
			while(iterator.hasNext()){
				if(!pluginSet.contains(iterator.next().pluginId)){
					iterator.remove();
				}
			}
		}
		
		// --------------先处理已安装的, 更新检查--------------
		handlePluginsOf(pluginsInfo,true);
		
		// Updates to installed plugins go ahead on any network, but new installs in an unspecified
		// run need Wi-Fi.
		if(!isSpecified){
			if(!NetUtil.isWifiConnected(PluginManager.mBaseContext)){
				log("[2]-isWifiConnected ? false");
				return;
			}
		}
		// --------------再处理未安装的插件,--------------
		handlePluginsOf(pluginsInfo,false);
	}
	
	private static void handlePluginsOf(List<PluginInfo> pluginsInfo, boolean isInstalled){
		// Iterates over the configured ids rather than the server list, so server entries that are
		// not configured are ignored, and configured ids the server does not list are skipped.
		List<String> mPluginIds= PluginConfig.mPluginIds;
		for (String pluginId : mPluginIds) {
			PluginInfo localInfo = getInfoFromInfos(pluginId, pluginsInfo);
			if(localInfo==null){
				continue;
			}
			// The flag selects the pass: true handles installed plugins and skips those with no
			// newer version (-1), while false handles only plugins that are not installed.
			if(isInstalled==PluginManager.isInstall(localInfo.pluginId)){
				if(isInstalled){ //如果已安装, 需要检查新版
					if(-1==isPluginHasNewVersion(localInfo)){
						continue;
					}
				}
				// 此方法, 会在没更新时, 检查md5
				doCheckForLocalOrDownedFile(localInfo);
			}
		}
	}
	

	/**
	 * 更新下载(检查完md5后)了，再次调用，检查本地文件、md5；若不对则再次下载、检查md5[3]<br>
	 * ==>话说最多两次去下载<br>
	 * 在没提示更新时,检查md5
	 * @param localInfo
	 * @return
	 */
	private static boolean doCheckForLocalOrDownedFile(PluginInfo localInfo) {
		// Trace: the first call looks for a cached APK; if there is none it downloads once. A bad
		// MD5 on a file that was already cached triggers one recursive call, which skips the local
		// check, downloads, and verifies again. After that, hasTryDownloaded stops any further
		// attempts, so each PluginInfo object downloads at most once.
		boolean checkMd5 = false;
		// 检查本地是否有缓存
		File pluginFile = null;
		if(!localInfo.hasTryCheckLocal){
			localInfo.hasTryCheckLocal = true;
			pluginFile = isExistPluginCacheFile(localInfo.pluginId);
		}
		// 没成功过一次，才下载[2]，再次检查md5[3]，不成功就算了
		if(pluginFile==null && !localInfo.hasTryDownloaded){
			localInfo.hasTryDownloaded = true;
			if(!downLoadPlugin(localInfo)){
				return false;
			}
		}
		
		// Looked up again because the download may have just created the file.
		pluginFile = isExistPluginCacheFile(localInfo.pluginId);
		// 检查md5
		if(checkMD5(localInfo.md5, pluginFile)){
			checkMd5 = true;
		}else if(!localInfo.hasTryDownloaded){
			// 再次检查[1]，不通过就重下，最多两次
			checkMd5 = doCheckForLocalOrDownedFile(localInfo);
		}
		
		return checkMd5;
	}
	
	/**
	 * 只检查本地缓存文件及其md5, 不下载; 手动更新时使用
	 * @param localInfo
	 * @return
	 */
	private static boolean doCheckForLocalFile(PluginInfo localInfo) {
		boolean checkMd5 = false;
		// Never downloads; false covers both a missing file and an MD5 mismatch.
		File pluginFile = isExistPluginCacheFile(localInfo.pluginId);
		// 检查md5
		if(pluginFile!=null){
			if(checkMD5(localInfo.md5, pluginFile)){
				checkMd5 = true;
			}
		}
		return checkMd5;
	}
	
	/* -------------------------------------------------
	 -------------------------------------------------
	 加载功能模块UI时才调用
	 -------------------------------------------------
	 --------------------------------------------------- */
	
	public static interface PluginLoadCallback{
		/**
		 * onStart runs synchronously on the caller's thread, and onComplete runs from
		 * onPostExecute once the background work ends.
		 */
		public void onStart();
		public void onComplete(boolean success);
	}
	/**
	 * 安装 或 更新 某个插件
	 * <P>若已安装的, 从本地获取插件信息, 若本地缓存有更高版本则安装; 没有新版则不用处理了, 继续加载
	 * <p>若未安装的, 从本地获取插件信息(如果没有则去网络请求), 下载并安装
	 * <p>未安装的是不需要检查新版的
	 * @param pluginId
	 * @param callback 开始及完成时的回调
	 */
	public static void startManually(final String pluginId, final PluginLoadCallback callback) {
		if(callback!=null){
			callback.onStart();
		}
		if(PluginManager.isInstall(pluginId)){
			// 已安装, 更新检查
			new AsyncTask<Void,Void,Boolean>(){

				@Override
				protected Boolean doInBackground(Void... params) {
					
					// The installed path relies only on the stored list; if the plugin has no
					// entry there, no update is attempted and the plugin is only loaded.
					PluginInfo localInfo = readInfoFromLocal(pluginId);
					
					if(localInfo!=null){
						// -----先检查是不是新版, 不是, 就继续加载老版----
						if(-1<isPluginHasNewVersion(localInfo)){
							// 检查本地文件、md5
							boolean checkSuccess = doCheckForLocalFile(localInfo);
							if(checkSuccess){
								
								// A higher minimum dependency (1) removes the old version before
								// the new one is installed.
								if(PluginHelper.isPluginHasNewVersion(localInfo)==1){
									// 放弃老版
									boolean isCleared = PluginManager.unInstalledPlugin(pluginId);
									if(isCleared){
										PluginManager.getPlugin(pluginId).uninstall();
									}
								}
								// 安装
								File targetFile = isExistPluginCacheFile(pluginId);
								copyAndInstall(pluginId,targetFile);
							}
							
							// Once an update has been detected, the cache is deleted whether or
							// not the install succeeded.
							deleteCacheIfExist(pluginId);
						}
					}
					
					if(!PluginManager.isLoaded(pluginId)){
						// 确保已经加载到内存中
						PluginManager.loadLastVersionPlugin(pluginId);
					}
					// Always true, so onComplete does not reflect whether an update was installed.
					return true;
				}
				
				protected void onPostExecute(Boolean result) {
					if(callback!=null){
						callback.onComplete(result);
					}
					
				}
			}.execute();
		}else{
			// 未安装, 安装最新版
			
			new AsyncTask<Void, Void, Boolean>(){

				@Override
				protected Boolean doInBackground(Void... params) {
					PluginInfo info = readInfoFromLocal(pluginId);
					
					if(info==null){
						//  本地无信息, 请求网络
						String cpu = getCpuAbi();
						List<PluginInfo> pluginsInfo = requestAllPluginsInfo(cpu);
						if(pluginsInfo==null || pluginsInfo.size()==0){ //网络获取信息, 有误
							return false;
						}
						info =  getInfoFromInfos(pluginId,pluginsInfo);
					}
					
					if(info==null){
						return false;
					}else{
						// Unlike the installed path, this call may download the APK.
						boolean checkSuccess = doCheckForLocalOrDownedFile(info);
						File targetFile = isExistPluginCacheFile(pluginId);
						
						// The plugin is loaded only after both the MD5 check and the install
						// succeed; any failure reports false.
						if(checkSuccess && copyAndInstall(pluginId, targetFile)){
							// 安装后确保已经加载到内存中
							PluginManager.loadLastVersionPlugin(pluginId);
							return true;
						}else{
							return false;
						}
						
					}
					
				}
				protected void onPostExecute(Boolean result) {
					if(callback!=null){
						callback.onComplete(result);
					}
				}
				
			}.execute();
		}
	}
}
