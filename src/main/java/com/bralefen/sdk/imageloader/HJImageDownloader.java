package com.bralefen.sdk.imageloader;

import android.graphics.Bitmap;

import com.bralefen.sdk.base.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image options of the SDK screens.
 */
public class HJImageDownloader {

    /** user avatars: the default head while loading, for an empty url and on failure */
    public static final DisplayImageOptions OPTIONS_DEFAULT_HEADER = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.hj_ui_default_header)
            .showImageForEmptyUri(R.drawable.hj_ui_default_header)
            .showImageOnFail(R.drawable.hj_ui_default_header)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** large pictures (covers, backgrounds): no placeholder, sampled down, 565 colours */
    public static final DisplayImageOptions VIDEO_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
