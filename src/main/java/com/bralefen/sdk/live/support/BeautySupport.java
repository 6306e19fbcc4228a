/*
 * Makes sure the beauty feature's plugin and face model are ready before continuing.
 * checkBeautyModel runs the plugin check through PluginProxy and, on continue, runs
 * checkModelResource. That step uses a model zip in assets if present, otherwise an extracted
 * model whose recorded version passes the check, otherwise it downloads the model through
 * DownloadProxy. The caller's onContinue fires only after both steps pass.
 */
package com.bralefen.sdk.live.support;

import android.app.Activity;

import com.bralefen.sdk.base.download.DownloadProxy;
import com.bralefen.sdk.base.resource.ResourceConfig;
import com.bralefen.sdk.base.resource.ResourceHelper;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.plugin.PluginProxy;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.live.living.FaceModelManager;

/**
 *  加载插件+下载模型的辅助类
 */
public class BeautySupport {

    private static final String MODULE_NAME = "live";
    private static final String MODEL_FILE_NAME = "model.zip";
    /**
     * Expected model version. A local copy whose recorded version fails the check against it is
     * deleted and downloaded again.
     */
    private static final String MODEL_VERSION = "1.0.0";

    public interface Callback extends KeepProguard {

        void onContinue();

        void onCancel();
    }

    public static void checkBeautyModel(final Activity activity, final Callback callback) {
        checkPlugin(activity, new Callback() {
            @Override
            public void onContinue() {
                checkModelResource(activity, callback);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Wraps PluginProxy's callback in this class's Callback. Continue and cancel pass straight
     * through, and cancel is also logged.
     */
    private static void checkPlugin(final Activity activity, final Callback callback) {
        PluginProxy.proxy(activity, 2, new PluginProxy.Callback() {

            @Override
            public void onContinue() {
                callback.onContinue();
            }

            @Override
            public void onCancel() {
                LogUtils.d("plugin", "video chat check plugin, cancel");
                callback.onCancel();
            }
        });
    }

    /**
     * 检测资源是否下载, 如果没有下载, 进行下载动作
     */
    static void checkModelResource(Activity activity, final Callback callback) {
        // 优先判断是否使用 assets 中的模型文件
        if (FaceModelManager.hasModelZipInAssets()) {
            callback.onContinue();
            return;
        }

        // 检测是否存在 model 目录
        if (FaceModelManager.isModelExtracted()) {
            // 检测是否存在版本的 config 配置
            String localVersion = ResourceHelper.getResourceVersion(MODULE_NAME, MODEL_FILE_NAME);
            // The local version is read for the module and file pair. When it is invalid, the old
            // extracted model is removed so the download starts from nothing.
            boolean validate = ResourceHelper.isResourceVersionValid(localVersion, MODEL_VERSION);
            if (validate) {
                callback.onContinue();
                return;
            } else {
                LogUtils.d("resource", "version update, file=" + MODEL_FILE_NAME + ", version=" + MODEL_VERSION);
                FaceModelManager.deleteModel();
            }
        }

        // Looks up the download entry for this module, file and version. If it is null, url, path
        // and md5 stay null and are still passed to DownloadProxy.
        ResourceConfig config = ResourceHelper.getResourceItem(MODULE_NAME, MODEL_FILE_NAME, MODEL_VERSION);
        LogUtils.d("resource", "resource config=" + (config != null ? config : null));

        String url = null;
        String path = null;
        String md5 = null;
        if (config != null) {
            url = config.url;
            // The target path is the resource directory joined with the configured file name.
            path = HJDirUtils.getResourceDir() + config.file;
            md5 = config.md5;
        }

        // Continue or cancel from the download step is forwarded to the caller, and cancel is
        // logged.
        DownloadProxy.proxy(activity, url, path, md5,
            new DownloadProxy.Callback() {

                @Override
                public void onContinue() {
                    callback.onContinue();
                }

                @Override
                public void onCancel() {
                    LogUtils.d("download", "video chat check model resource, cancel");
                    callback.onCancel();
                }
            });
    }

}
