/*
 * Overrides only the success callback; the bitmap is set just when one arrived, the background
 * view exists and the activity is not finishing, since the load can outlast the screen.
 */
package com.bralefen.sdk.live.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts the loaded author avatar as the finish summary's background.
 */
class AvatarLoadListener extends SimpleImageLoadingListener {
    final LiveFinishAuchorActivity activity;

    AvatarLoadListener(LiveFinishAuchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && activity.background != null && !activity.isFinishing()) {
            activity.background.setImageBitmap(loadedImage);
        }
    }
}
