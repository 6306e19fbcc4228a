/*
 * Computes the renderer's encoder settings from the camera preview configuration and the streamer
 * settings, both reached through the StartLiveTask's own owner, and hands them to the renderer
 * with the smoothing and whitening levels. The source and codec sizes are oriented in opposite
 * ways, and glasses mode swaps both. The front-camera flag is pushed to the renderer after the
 * parameters.
 */
package com.bralefen.sdk.live.living;

import com.bralefen.sdk.hjbase.env.SDKCore;

class EncoderParamsUpdater implements Runnable {
  final StartLiveTask owner;

  EncoderParamsUpdater(StartLiveTask owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    // The source is portrait by default, with the width as the shorter side: a 1280x720 preview
    // gives 720x1280, and glasses mode turns it into 1280x720.
    int srcWidth = Math.min(owner.owner.camera.getPreviewConfig().sourceWidth, owner.owner.camera.getPreviewConfig().sourceHeight);
    int srcHeight = Math.max(owner.owner.camera.getPreviewConfig().sourceWidth, owner.owner.camera.getPreviewConfig().sourceHeight);
    if (SDKCore.getInstance().isGlassesMode) {
      srcWidth = Math.max(owner.owner.camera.getPreviewConfig().sourceWidth, owner.owner.camera.getPreviewConfig().sourceHeight);
      srcHeight = Math.min(owner.owner.camera.getPreviewConfig().sourceWidth, owner.owner.camera.getPreviewConfig().sourceHeight);
    }
    // The codec size runs opposite to the source: landscape by default (640x360 stays 640x360) and
    // portrait in glasses mode (360x640).
    int dstWidth = Math.max(owner.owner.camera.getPreviewConfig().codecWidth, owner.owner.camera.getPreviewConfig().codecHeight);
    int dstHeight = Math.min(owner.owner.camera.getPreviewConfig().codecWidth, owner.owner.camera.getPreviewConfig().codecHeight);
    if (SDKCore.getInstance().isGlassesMode) {
      dstWidth = Math.min(owner.owner.camera.getPreviewConfig().codecWidth, owner.owner.camera.getPreviewConfig().codecHeight);
      dstHeight = Math.max(owner.owner.camera.getPreviewConfig().codecWidth, owner.owner.camera.getPreviewConfig().codecHeight);
    }
    int dstFps = owner.owner.streamer.getSettings().getFps();
    int dstBitrate = owner.owner.streamer.getSettings().getAvgBitrate();
    int IDRInterval = owner.owner.streamer.getSettings().getIDRInterval();
    owner.owner.renderer.setEncoderParams(srcWidth, srcHeight, dstWidth, dstHeight, dstFps, dstBitrate, IDRInterval, owner.owner.smoothLevel, owner.owner.whitenLevel);
    owner.owner.renderer.setFrontCamera(owner.owner.camera.isFrontCamera());
  }
}
