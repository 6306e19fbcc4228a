/*
 * Satisfies the recorder's preview callback type with no overrides of its own, only holding its
 * LivingManager.
 */
package com.bralefen.sdk.live.manager;

import com.qihoo.livecloud.recorder.callback.PreviewCallBack;

/**
 * Preview callback of the live cloud recorder. The camera previews into the TextureView itself,
 * so the live needs nothing from the recorder's preview.
 */
class CloudPreviewCallback implements PreviewCallBack {
    final LivingManager owner;

    CloudPreviewCallback(LivingManager owner) {
        this.owner = owner;
    }
}
