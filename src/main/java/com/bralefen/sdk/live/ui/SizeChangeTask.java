/*
 * Carries a width and height captured at creation and applies them to layout.sizeHelper when run.
 * If the helper is null at that moment, the size is dropped.
 */
package com.bralefen.sdk.live.ui;

/**
 * Passes a new container size to the layout's size helper on the UI thread.
 */
class SizeChangeTask implements Runnable {
    final LivingRelativeLayout layout;
    final int width;
    final int height;

    SizeChangeTask(LivingRelativeLayout layout, int width, int height) {
        this.layout = layout;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (layout.sizeHelper != null) {
            layout.sizeHelper.onSizeChanged(width, height);
        }
    }
}
