/*
 * JobWorker task that prepares the recorder's two images. loadWatermark fills logoWidth,
 * logoHeight and logoBuffer with raw pixels; renderEndCard draws a card of encodeWidth by
 * encodeHeight with the user and channel lines, two asset images and the date, saves it to
 * getEndLogoPath and sets captureReady. doInBackground runs them in that order, while
 * VirtualDisplayRestartTask calls renderEndCard alone. The recorder's userId, userToken,
 * channelId, channelKey and encode size must already be set when the task runs, since they are
 * read straight from its fields.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.hjbase.utils.JobWorker;
import com.bralefen.sdk.liveplay.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Background task run at init: loads the watermark asset into a direct pixel buffer along with its
 * size, then renders the end card image and sets captureReady once it is saved.
 */
class VirtualDisplaySetupTask
  extends JobWorker.Task<Void>
{
  final ScreenVideoRecorder recorder;

  VirtualDisplaySetupTask(ScreenVideoRecorder recorder)
  {
    super();
    this.recorder = recorder;
  }

  @Override
  public Void doInBackground()
  {
    // The watermark comes first, and captureReady is set only at the end of renderEndCard, so once
    // the flag reads true the logo fields have already been filled on this thread.
    loadWatermark();
    renderEndCard();
    return null;
  }

  void loadWatermark()
  {
    Bitmap watermark = this.recorder.loadAssetBitmap("live_watermark.png");
    // When the asset cannot be loaded, logoWidth, logoHeight and logoBuffer keep whatever values
    // they had.
    if (watermark != null)
    {
      this.recorder.logoWidth = watermark.getWidth();
      this.recorder.logoHeight = watermark.getHeight();
      // Four bytes per pixel, e.g. a 100x40 image needs 16000 bytes; this assumes a 32-bit pixel
      // format.
      ByteBuffer buffer = ByteBuffer.allocateDirect(4 * (watermark.getWidth() * watermark.getHeight()));
      this.recorder.logoBuffer = buffer;
      // After the copy the buffer's position stands at its end, not at 0.
      watermark.copyPixelsToBuffer(this.recorder.logoBuffer);
      // The pixels now live in logoBuffer, so the bitmap can be freed.
      watermark.recycle();
    }
  }

  void renderEndCard()
  {
    String endLogoPath = ScreenVideoRecorder.getEndLogoPath();
    File file = new File(endLogoPath);
    // Removes any previous end card before a new one is rendered to the same path.
    if (file.exists()) {
      file.delete();
    }
    // The card has exactly the encode size; an encodeWidth or encodeHeight of 0 makes createBitmap
    // throw, and captureReady then stays unset.
    Bitmap endBitmap = Bitmap.createBitmap(this.recorder.encodeWidth, this.recorder.encodeHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(endBitmap);
    // Alpha 178 of 255 gives a black background at about 70% opacity.
    canvas.drawARGB(178, 0, 0, 0);
    Paint paint = new Paint();
    // -1 as an int color is all bits set, which is opaque white.
    paint.setColor(-1);
    // The light typeface is used only when GlobalFunctions provides one; otherwise the Paint's
    // default stays.
    if (GlobalFunctions.getLightTypeface() != null) {
      paint.setTypeface(GlobalFunctions.getLightTypeface());
    }
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setFilterBitmap(true);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(22.0F);
    // With Align.CENTER the x value is the centre of the text; the y values 100, 140, 180, 260,
    // 300 and 340 are fixed pixel baselines that do not scale with encodeHeight.
    canvas.drawText(ScreenVideoRecorder.appContext().getString(R.string.hj_ui_liveplay_record_end_author), this.recorder.encodeWidth / 2, 100.0F, paint);
    paint.setTextSize(32.0F);
    // An empty user or channel field leaves its line blank while the other lines keep their fixed
    // places.
    if (!TextUtils.isEmpty(this.recorder.userId)) {
      canvas.drawText(this.recorder.userId, this.recorder.encodeWidth / 2, 140.0F, paint);
    }
    paint.setTextSize(20.0F);
    if (!TextUtils.isEmpty(this.recorder.userToken)) {
      // The label resource and the token are joined with no separator added here.
      canvas.drawText(ScreenVideoRecorder.appContext().getString(R.string.hj_ui_liveplay_record_end_author_id) + this.recorder.userToken, this.recorder.encodeWidth / 2, 180.0F, paint);
    }
    paint.setTextSize(22.0F);
    canvas.drawText(ScreenVideoRecorder.appContext().getString(R.string.hj_ui_liveplay_record_end_producer), this.recorder.encodeWidth / 2, 260.0F, paint);
    paint.setTextSize(32.0F);
    if (!TextUtils.isEmpty(this.recorder.channelId)) {
      canvas.drawText(this.recorder.channelId, this.recorder.encodeWidth / 2, 300.0F, paint);
    }
    paint.setTextSize(20.0F);
    if (!TextUtils.isEmpty(this.recorder.channelKey)) {
      canvas.drawText(ScreenVideoRecorder.appContext().getString(R.string.hj_ui_liveplay_record_end_producer_id) + this.recorder.channelKey, this.recorder.encodeWidth / 2, 340.0F, paint);
    }
    // Centres a 212-pixel-wide image, e.g. (720 - 212) / 2 = 254 on each side.
    int left = (this.recorder.encodeWidth - 212) / 2;
    Bitmap assetBitmap = this.recorder.loadAssetBitmap("localvideo_endthinks_in_video.png");
    if (assetBitmap != null)
    {
      // Height keeps the asset's aspect ratio at 212 wide, e.g. a 424x100 asset becomes 212x50
      // starting at y 460.
      canvas.drawBitmap(assetBitmap, new Rect(0, 0, assetBitmap.getWidth(), assetBitmap.getHeight()), new Rect(left, 460, this.recorder.encodeWidth - left, 460 + 212 * assetBitmap.getHeight() / assetBitmap.getWidth()), paint);
      assetBitmap.recycle();
    }
    // logoLeft equals left, so both images sit in the same 212-pixel column, the second one
    // starting 30 pixels lower at y 490.
    int logoLeft = (this.recorder.encodeWidth - 212) / 2;
    assetBitmap = this.recorder.loadAssetBitmap("localvideo_endlogo_in_video.png");
    if (assetBitmap != null)
    {
      // The height uses integer division, e.g. a 300x95 logo gives 212 * 95 / 300 = 20140 / 300 =
      // 67 pixels.
      canvas.drawBitmap(assetBitmap, new Rect(0, 0, assetBitmap.getWidth(), assetBitmap.getHeight()), new Rect(logoLeft, 490, this.recorder.encodeWidth - logoLeft, 490 + 212 * assetBitmap.getHeight() / assetBitmap.getWidth()), paint);
      assetBitmap.recycle();
    }
    Calendar calendar = Calendar.getInstance();
    // The date pattern comes from a string resource and is always formatted with the Chinese
    // locale.
    String date = new SimpleDateFormat(ScreenVideoRecorder.appContext().getString(R.string.hj_ui_liveplay_record_end_date), Locale.CHINA).format(calendar.getTime());
    paint.setTextSize(18.0F);
    // The date line is the last and smallest text, on baseline 590.
    canvas.drawText(date, this.recorder.encodeWidth / 2, 590.0F, paint);
    // The bitmap is saved while still alive; the recycle must stay after the save.
    BitmapUtils.saveBitmapToDisk(endLogoPath, endBitmap);
    endBitmap.recycle();
    // Set only after the image is on disk and recycled, so readers of the flag see a finished
    // file.
    this.recorder.captureReady.set(true);
  }
}
