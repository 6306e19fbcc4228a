/*
 * Sends every request through Universal Image Loader's singleton, which loader() initialises from
 * the app context with the library's default configuration the first time any method needs it;
 * callers then pick displayImage for a view or loadImage for a listener.
 */
package com.bralefen.sdk.imageloader;

import android.widget.ImageView;

import com.bralefen.sdk.base.utils.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads images with Universal Image Loader, set up with its defaults on first use.
 */
public class ImageHelper {

    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        // The isInited check prevents a second init, so a configuration set up earlier elsewhere
        // is kept rather than replaced.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(AppConfig.getAppContext()));
        }
        return loader;
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        loader().displayImage(url, imageView, options);
    }

    /**
     * Loads without a view; the listener gets the bitmap (onLoadingComplete) on the UI thread.
     */
    public static void loadImage(String url, DisplayImageOptions options, ImageLoadingListener listener) {
        loader().loadImage(url, options, listener);
    }
}
