/*
 * Orders the resume so the GL view resumes only after the camera opened, and posts any kept
 * SurfaceTexture through the owner's handler instead of binding it directly.
 */
package com.bralefen.sdk.live.living;

import com.bralefen.sdk.live.frame.HdCameraManager;

/**
 * Opens the camera and resumes the GL view after a start or resume. A SurfaceTexture kept from
 * before is bound to the reopened camera again; a new one arrives from the renderer.
 */
class DelayedResumeTask implements Runnable {
    final LivingManager owner;

    DelayedResumeTask(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // owner.camera must be an HdCameraManager or the cast throws; a failed init leaves the GL
        // view paused and nothing posted.
        if (!((HdCameraManager) owner.camera).initCamera()) {
            return;
        }
        owner.glView.onResume();
        if (owner.surfaceTexture != null) {
            owner.handler.sendMessage(owner.handler.obtainMessage(LivingManager.MSG_SET_SURFACE_TEXTURE, owner.surfaceTexture));
        }
    }
}
