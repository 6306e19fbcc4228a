/*
 * Runs in the background to crop the current frame to the recorder's encode area and write it as a
 * full-quality PNG to the recorder's cover path. Failures are printed and swallowed, and the
 * stream is closed either way, so the task always returns null.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.graphics.Bitmap;

import com.bralefen.sdk.hjbase.utils.JobWorker;

import java.io.FileOutputStream;

/**
 * Background task that saves the current frame, cropped to the encoded region, as the cover image.
 */
class CoverSaveTask
  extends JobWorker.Task<Void>
{
  final ScreenVideoRecorder recorder;
  final Bitmap bitmap;

  CoverSaveTask(ScreenVideoRecorder recorder, boolean flag, Bitmap bitmap)
  {
    super(flag);
    this.recorder = recorder;
    this.bitmap = bitmap;
  }
  
  @Override
  public Void doInBackground()
  {
    // Crop the frame to the encoded region and write it out as the cover image
    Bitmap croppedBitmap = Bitmap.createBitmap(this.bitmap, this.recorder.cropOrigin.x, this.recorder.cropOrigin.y, this.recorder.encodeWidth, this.recorder.encodeHeight, null, false);
    // Kept outside the try so the finally block can close it even when opening the file fails.
    FileOutputStream stream = null;
    try
    {
      stream = new FileOutputStream(this.recorder.coverPath);
      // PNG is lossless, so the quality of 100 has no effect on the output.
      croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Runs on success and on failure alike; stream may still be null here if the file could not
      // be opened.
      this.recorder.closeQuietly(stream);
    }
    return null;
  }
}
