package com.bralefen.sdk.liveplay.record.core;

import android.graphics.Bitmap;

import com.bralefen.sdk.hjbase.utils.JobWorker;

import java.nio.ByteBuffer;

/**
 * Background task that loads the watermark asset into a direct pixel buffer along with its size.
 */
class ScreenVideoRecorder$3
  extends JobWorker.Task<Void>
{
  final ScreenVideoRecorder recorder;

  ScreenVideoRecorder$3(ScreenVideoRecorder recorder)
  {
    super();
    this.recorder = recorder;
  }
  
  @Override
  public Void doInBackground()
  {
    Bitmap watermark = this.recorder.loadAssetBitmap("live_watermark.png");
    if (watermark != null)
    {
      this.recorder.logoWidth = watermark.getWidth();
      this.recorder.logoHeight = watermark.getHeight();
      // Four bytes per pixel, e.g. a 100x40 image needs 16000 bytes; this assumes a 32-bit pixel
      // format.
      ByteBuffer buffer = ByteBuffer.allocateDirect(4 * (watermark.getWidth() * watermark.getHeight()));
      this.recorder.logoBuffer = buffer;
      watermark.copyPixelsToBuffer(this.recorder.logoBuffer);
      // The pixels now live in logoBuffer, so the bitmap can be freed.
      watermark.recycle();
    }
    return null;
  }
}
