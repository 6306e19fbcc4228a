/*
 * Queued on the GL thread by switchCamera; gives the renderer a fresh external-texture state from
 * its owner.
 */
package com.bralefen.sdk.live.living;

class RendererSyncTask implements Runnable {
  final LivingManager owner;

  RendererSyncTask(LivingManager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.renderer.setRenderState(owner.getRenderState());
  }
}
