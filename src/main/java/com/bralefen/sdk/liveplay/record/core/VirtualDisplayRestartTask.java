/*
 * JobWorker task whose background step releases the recorder's virtual display and then reuses
 * VirtualDisplaySetupTask.renderEndCard, without the watermark load done at init.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.bralefen.sdk.hjbase.utils.JobWorker;

/**
 * Background task run after the capture area changed: drops the virtual display sized for the old
 * area (a new one is made when recording starts) and renders the end card again at the new encode
 * size, which sets captureReady.
 */
class VirtualDisplayRestartTask
  extends JobWorker.Task<Void>
{
  final ScreenVideoRecorder recorder;

  VirtualDisplayRestartTask(ScreenVideoRecorder recorder)
  {
    super();
    this.recorder = recorder;
  }

  @Override
  public Void doInBackground()
  {
    this.recorder.releaseVirtualDisplay();
    // The setup task is built only to reach renderEndCard; its doInBackground is not run, so
    // logoBuffer and the logo size stay as loaded before.
    new VirtualDisplaySetupTask(this.recorder).renderEndCard();
    return null;
  }
}
