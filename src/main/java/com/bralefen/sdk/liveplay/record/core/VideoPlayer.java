/*
 * Wraps a UIControl engine behind a small player API. init creates the engine and registers a
 * PlayerListener for its events. prepare then creates the engine player at the stored size and
 * starts async preparation from a MediaSource, and the playback calls forward to the engine.
 * Engine events are relayed to the single PlayerCallback set through setListener. Calls must run
 * init first, then prepare; release drops the engine, after which the null-guarded calls do
 * nothing.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.bralefen.sdk.base.utils.LogUtils;
import com.interf.ControlInterf;
import com.interf.MediaUIlisten;
import com.uictr.UIControl;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VideoPlayer
{
  private static final boolean DEBUG = false;
  private static final String TAG = VideoPlayer.class.getSimpleName();
  private UIControl control = null;
  private PlayerListener controlListener = null;
  private int height = 0;
  private PlayerCallback listener = null;
  /**
   * Built at construction with this instance and handed to create_ex in prepare, so it exists
   * before init runs.
   */
  MediaUIlisten mediaListener = new MediaUiListener(this);
  private int width = 0;
  
  /**
   * Needs init to have run and release not to have been called, because control is dereferenced
   * without a null check; the same holds for captureYuvFrame.
   */
  public int captureAacFrame(ByteBuffer buffer, int offset, int size, long timestamp, int flags)
  {
    return this.control.cap_aac(buffer, offset, size, timestamp, flags);
  }
  
  public int captureYuvFrame(byte[] data, int size, int frameWidth, int frameHeight, long timestamp)
  {
    return this.control.cap_yuv(data, size, frameWidth, frameHeight, timestamp);
  }
  
  /**
   * Yields 0 when there is no engine, for example before init or after release; getDuration
   * behaves the same way.
   */
  public int getCurrentPosition()
  {
    int i = 0;
    if (this.control != null) {
      i = this.control.getCurrentPosition();
    }
    return i;
  }
  
  public int getDuration()
  {
    int i = 0;
    if (this.control != null) {
      i = this.control.getDuration();
    }
    return i;
  }
  
  public int getHeight()
  {
    return this.height;
  }
  
  public int getWidth()
  {
    return this.width;
  }
  
  /**
   * Saves the size that prepare later passes to create_ex, then registers the listener on the new
   * engine; returns 0 once that is done, otherwise -1.
   */
  public int init(int width, int height)
  {
    int i = -1;
    this.width = width;
    this.height = height;
    this.control = new UIControl();
    if (this.control != null)
    {
      this.controlListener = new PlayerListener(this, this.control);
      if (this.controlListener != null)
      {
        this.control.set_listen(this.controlListener);
        i = 0;
      }
    }
    return i;
  }
  
  public void pause()
  {
    if (this.control != null) {
      this.control.pause();
    }
  }
  
  /**
   * Requires init first. A nonzero create_ex code is logged and the method returns early, skipping
   * setDataSource and prepareAsync; since the method returns void, the caller sees that failure
   * only in the log.
   */
  public void prepare(MediaSource source)
  {
    int i = this.control.create_ex(this.mediaListener, this.width, this.height);
    if (i != 0)
    {
      LogUtils.e(TAG, "player create i_err: " + i);
      return;
    }
    this.control.setDataSource(source.getSource(), source.getOffset(), source.getLength());
    this.control.prepareAsync();
  }
  
  /**
   * Always returns 0. A repeated call finds control null and only clears the fields; the
   * PlayerCallback in listener is kept.
   */
  public int release()
  {
    if (this.control != null)
    {
      this.control.release();
      this.control = null;
    }
    this.control = null;
    this.controlListener = null;
    return 0;
  }
  
  public int reset()
  {
    if (this.control != null) {
      this.control.reset();
    }
    return 0;
  }
  
  public void seekTo(int position)
  {
    if (this.control != null) {
      this.control.seekTo(position);
    }
  }
  
  public void setListener(PlayerCallback callback)
  {
    this.listener = callback;
  }
  
  /**
   * Needs an existing engine, like the capture methods, because control is not null-checked here.
   */
  public void setSurface(int index, Surface surface, int surfaceWidth, int surfaceHeight, int mode)
  {
    this.control.setSurface(index, surface, surfaceWidth, surfaceHeight, mode);
  }
  
  public void start()
  {
    if (this.control != null) {
      this.control.start();
    }
  }
  
  /**
   * Relays engine events to the outer player's listener. Both references are weak, so
   * playerRef.get() can return null once the player is collected, and callbacks then pass that
   * null on.
   */
  private class PlayerListener
    implements ControlInterf
  {
    WeakReference<UIControl> controlRef = null;
    WeakReference<VideoPlayer> playerRef = null;
    
    public PlayerListener(VideoPlayer player, UIControl control)
    {
      this.playerRef = new WeakReference<>(player);
      this.controlRef = new WeakReference<>(control);
    }
    
    @Override
    public void onCtrlBufferingUpdate(int percent) {}
    
    @Override
    public void onCtrlCompletion()
    {
      if (VideoPlayer.this.listener != null) {
        VideoPlayer.this.listener.onCompletion(this.playerRef.get());
      }
    }
    
    @Override
    public boolean onCtrlError(int what, int extra)
    {
      if (VideoPlayer.this.listener != null) {
        VideoPlayer.this.listener.onError(this.playerRef.get(), what, extra);
      }
      return true;
    }
    
    @Override
    public boolean onCtrlInfo(int what, int extra)
    {
      // Only codes 3, 19 and 20 are forwarded, each with its own log tag; any other code is
      // ignored, and every code returns true.
      switch (what)
      {
      default: 
        break;
      case 3: 
        LogUtils.d(VideoPlayer.TAG, "NTFY_PLAY_SUCCESS");
        if (VideoPlayer.this.listener != null) {
          VideoPlayer.this.listener.onPlaySuccess(this.playerRef.get());
        }
        break;
      case 19: 
        LogUtils.d(VideoPlayer.TAG, "begin play============== " + extra);
        if (VideoPlayer.this.listener != null) {
          VideoPlayer.this.listener.onBeginPlay(this.playerRef.get(), extra);
        }
        break;
      case 20: 
        LogUtils.d(VideoPlayer.TAG, "NTFY_FREE_CAPTURE");
        if (VideoPlayer.this.listener != null) {
          VideoPlayer.this.listener.onFreeCapture(this.playerRef.get(), extra);
        }
        break;
      }
      return true;
    }
    
    @Override
    public boolean onCtrlIsCanStart()
    {
      // With no callback set, the engine is told it may start.
      return VideoPlayer.this.listener != null ? VideoPlayer.this.listener.canStart() : true;
    }
    
    @Override
    public void onCtrlMp4EditInfo(int arg1, int arg2, long value1, long value2) {}
    
    @Override
    public void onCtrlPlayerOpen(SurfaceHolder holder) {}
    
    @Override
    public void onCtrlPrepared()
    {
      // The engine comes from a weak reference and is used without a null check to read the video
      // size passed to onPrepared.
      UIControl control = this.controlRef.get();
      if (VideoPlayer.this.listener != null) {
        VideoPlayer.this.listener.onPrepared(this.playerRef.get(), control.getVideoWidth(), control.getVideoHeight());
      }
    }
    
    @Override
    public void onCtrlSeekComplete()
    {
      if (VideoPlayer.this.listener != null) {
        VideoPlayer.this.listener.onSeekComplete();
      }
    }
    
    @Override
    public void onCtrlSubtileInfo(int arg1, int arg2, int arg3, int arg4) {}
    
    @Override
    public void onCtrlVideoSizeChanged(int videoWidth, int videoHeight)
    {
      UIControl control = this.controlRef.get();
      LogUtils.d(VideoPlayer.TAG, "onCtrlVideoSizeChanged width " + videoWidth + " height " + videoHeight);
      // Only the new size is forwarded; the width and height fields keep the values given to init.
      if (VideoPlayer.this.listener != null) {
        VideoPlayer.this.listener.onVideoSizeChanged(this.playerRef.get(), videoWidth, videoHeight);
      }
    }
  }
}
