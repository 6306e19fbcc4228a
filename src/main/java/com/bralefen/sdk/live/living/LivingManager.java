/*
 * Runs a live stream by sending camera preview frames through a SurfaceTexture into a
 * GLSurfaceView renderer and recording with LiveCloudRecorder. The handler delivers
 * MSG_SET_SURFACE_TEXTURE, which binds the texture to the camera and starts the preview. After
 * that, each available frame asks the view to render. The first startLive starts recording and
 * posts a StartLiveTask, while later calls resume the existing recorder. Work that touches the
 * renderer is queued onto the GL thread as small tasks: filters, renderer sync after a camera
 * switch, and release on stop.
 */
package com.bralefen.sdk.live.living;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.bralefen.jni.LibYuv;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.frame.CameraManager;
import com.bralefen.sdk.live.frame.HdCameraManager;
import com.bralefen.sdk.live.manager.CameraEventListener;
import com.bralefen.sdk.live.recorder.BaseRecorderSettings;
import com.bralefen.sdk.live.recorder.SoftwareEncodeSettings;
import com.bralefen.sdk.live.watermark.WaterMarkManager;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.tools.Stats;

import java.io.IOException;

public class LivingManager extends com.bralefen.sdk.live.manager.LivingManager
        implements SurfaceTexture.OnFrameAvailableListener {
  /**
   * Handled in handleMessage, with the SurfaceTexture carried in msg.obj.
   */
  public static final int MSG_SET_SURFACE_TEXTURE = 101;

  private Compositor compositor = new Compositor();
  private boolean firstStart = true;
  private boolean flipEnabled = true;
  SurfaceTexture surfaceTexture;
  GLSurfaceView glView;
  FrameSource frameProcessor;
  GLRenderer renderer;
  /**
   * Passed to the renderer together with the encoder parameters.
   */
  int smoothLevel = 8, whitenLevel = 2;
  /**
   * Last intensity stored per filter type, created on first use.
   */
  private SparseArray<Float> filterValues;

  public LivingManager(Context context, Bundle args, CameraEventListener listener, GLSurfaceView glSurfaceView) {
    super(context, args, listener);
    renderer = new GLRenderer(handler, compositor, null, frameProcessor, context, flipEnabled);
    glView = glSurfaceView;
    // GLSurfaceView needs the client version set before setRenderer.
    glView.setEGLContextClientVersion(2);
    glView.setRenderer(renderer);
    // Frames are drawn only when onFrameAvailable calls requestRender.
    glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    initRecorder();
    // The compositor takes the recorder that initRecorder just created, so this must come after
    // it.
    compositor.setRecorder(recorder);
    compositor.setFrameSource(frameProcessor);
    LibYuv.init();
  }

  @Override
  protected CameraManager createCameraController(Context context, CameraEventListener listener) {
    flipEnabled = true;
    if (flipEnabled) {
      FaceModelManager.prepareModel();
    }
    frameProcessor = new FrameSource();
    HdCameraManager cam = new HdCameraManager(context, listener, frameProcessor);
    cam.setNeedFrameGrab(flipEnabled);
    return cam;
  }

  @Override
  protected BaseRecorderSettings createStreamer(LiveInfo liveInfo, CameraManager camera) {
    return new SoftwareEncodeSettings(liveInfo, camera);
  }

  @Override
  public boolean startLive() {
    boolean ret = false;
    // The flag is set to true while live, and pause sets it back to false.
    PreferenceManager.SetHWException(true);
    // If no preview size can be picked, nothing starts and the method returns false.
    if (((HdCameraManager)camera).pickPreviewSize()) {
      HdCameraManager.PreviewSize previewSize = ((HdCameraManager)camera).getPreviewSize();
      if (previewSize != null) {
        // The view is portrait by default: a 1280x720 preview gives 720x1280 layout params, and
        // glasses mode gives 1280x720.
        int width = Math.min(previewSize.longSide, previewSize.shortSide);
        int height = Math.max(previewSize.longSide, previewSize.shortSide);
        if (SDKCore.getInstance().isGlassesMode) {
          width = Math.max(previewSize.longSide, previewSize.shortSide);
          height = Math.min(previewSize.longSide, previewSize.shortSide);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        glView.setLayoutParams(params);
      }
      // Only the first call starts recording; later calls resume with the settings reapplied.
      if (firstStart) {
        firstStart = false;
        startRecording();
        long delay = 0;
        handler.postDelayed(new StartLiveTask(this), delay);
      } else {
        if (config != null) {
          Stats.userForeground(config.getSid());
        }

        requestResumeLive();

        if (recorder != null && streamer != null) {
          LogUtils.d("LivingManager", "onResume resumeRecorder");
          recorder.setInput(context, 0, null, streamer.getSettings());
          recorder.setAutoAdjustState(LiveConfig.autoAdjustBitrate ? 1 : 0);

          if (HJLiveSDK.WaterMark.getCallback() != null) {
            HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.hardwareEncodingSupported, getPreviewWidth(), getPreviewHeight());
          }

          recorder.resumeRecorder();

          // resume mute state
          if (muted && recorder != null) {
            recorder.setMute(true);
          }
        }
      }

      // Every successful start, first or resumed, posts a DelayedResumeTask 100 ms later.
      long delay = 100;
      handler.postDelayed(new DelayedResumeTask(this), delay);
      ret = true;
    }
    return ret;
  }

  @Override
  public boolean pause() {
    PreferenceManager.SetHWException(false);
    ((HdCameraManager)camera).prepareCamera();
    return super.pause();
  }

  @Override
  public boolean stop() {
    LogUtils.d("LivingManager", "onDestroy");
    // Renderer release is queued to the GL thread and runs later. The recorder is released here
    // and again inside endLive.
    LibYuv.uninit();
    glView.queueEvent(new ReleaseRendererTask(this));
    releaseRecorder();
    compositor.release();
    frameProcessor.release();
    endLive();
    return super.stop();
  }

  @Override
  public boolean initRecorder() {
    boolean init = false;
    // Returns true only when it created a recorder, and an existing recorder is kept.
    if (null == recorder) {
      LiveCloudRecorder.init();

      recorder = LiveCloudRecorder.staticCreate(false);
      config = recorder.getConfig();
      // Recorder state reaches this manager's handler through the adapter.
      recorder.setCallBack(new RecorderCallbackAdapter(this));
      WaterMarkManager.getInstance().setRecorder(recorder);
      init = true;
    }
    return init;
  }

  @Override
  protected void onAutoAdjustBitrate(int bitrate) {
    super.onAutoAdjustBitrate(bitrate);
    // The base class handles the bitrate first, then the compositor gets the new value.
    compositor.setBitrate(bitrate);
  }

  @Override
  public void startRecording() {
    if (AppConfig.DEBUG) {
      ToastUtils.showShort(context, R.string.hj_ui_live_live_start);
    }
    LogUtils.d("LivingManager", "beginLiveReplay");
    initRecorder();
    if (null != recorder) {
      // Media settings must be applied before setInput and start.
      streamer.applyMediaSettings(recorder);
      recorder.setInput(context, 0, null, streamer.getSettings());
      recorder.setAutoAdjustState(LiveConfig.autoAdjustBitrate ? 1 : 0);

      if (HJLiveSDK.WaterMark.getCallback() != null) {
        HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.hardwareEncodingSupported, getPreviewWidth(), getPreviewHeight());
      }
      recorder.start();
    }
  }

  @Override
  public void endLive() {
    releaseRecorder();
    // The torch and preview are touched only if a camera is open. The stop request goes out in
    // either case.
    if (camera.getCamera() != null) {
      camera.turnOffTorch();
      camera.getCamera().stopPreview();
    }
    requestStopLive(liveInfo.duration);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    // The base class sees every message first; this class only acts on MSG_SET_SURFACE_TEXTURE.
    if (msg.what == MSG_SET_SURFACE_TEXTURE) {
      handleSetSurfaceTexture((SurfaceTexture) msg.obj);
    }
  }

  private void handleSetSurfaceTexture(SurfaceTexture st) {
    LogUtils.d("LivingManager", "handleSetSurfaceTexture st:" + st.toString());
    // The listener is registered before the preview starts, so the first frames already trigger a
    // render.
    st.setOnFrameAvailableListener(this);
    surfaceTexture = st;
    if (camera.getCamera() != null) {
      try {
        camera.getCamera().setPreviewTexture(st);
      } catch (IOException ioe) {
        // A failure to attach the texture surfaces as an unchecked exception.
        throw new RuntimeException(ioe);
      }
      camera.getCamera().startPreview();
    }
  }

  @Override
  public void switchCamera() {
    super.switchCamera();
    // After the base switch, the same SurfaceTexture is rebound to the new camera, and any error
    // from that is ignored. The renderer then receives a fresh texture state on the GL thread.
    if (camera.getCamera() != null && surfaceTexture != null) {
      surfaceTexture.setOnFrameAvailableListener(this);
      try {
        camera.getCamera().setPreviewTexture(surfaceTexture);
      } catch (Throwable ignored) {
      }
      camera.getCamera().startPreview();
      glView.queueEvent(new RendererSyncTask(this));
      if (HJLiveSDK.WaterMark.getCallback() != null) {
        HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.hardwareEncodingSupported, getPreviewWidth(), getPreviewHeight());
      }
    }
  }

  public void setFilterIntensity(int type, float intensity) {
    // values outside [0.05, 1] count as off
    if (intensity < 0.05f || intensity > 1.0f) {
      intensity = 0.f;
    }
    if (filterValues == null) {
      filterValues = new SparseArray<Float>();
    }
    filterValues.put(type, intensity);
    glView.queueEvent(new FilterIntensityTask(this, type, intensity));
    // Render is paused while type 3 (eye) or type 2 (lip) holds a value in [0.05, 1]. Setting (3,
    // 0.5) pauses it, and a later (3, 0.02) is stored as 0, which unpauses it if lip is also 0.
    switch (type) {
      case 2:
      case 3: {
        boolean filling = false;
        float eye = filterValues.get(3, 0.f), lip = filterValues.get(2, 0.f);
        filling |= (eye >= 0.05f && eye <= 1.0f);
        filling |= (lip >= 0.05f && lip <= 1.0f);
        ((HdCameraManager)camera).setRenderPaused(filling);
      }
      break;
      default:
        // ignore
        break;
    }
  }

  public void setBeautyEnabled(boolean on) {
    renderer.setBeautyEnabled(on);
  }

  /**
   * A fresh state for the camera's external texture, which the renderer takes after a switch.
   */
  RenderState getRenderState() {
    return new RenderState(RenderState.TextureType.TEXTURE_EXT);
  }
  /**
   * Frames are mirrored for the front camera. On success, recording is paused and the logo filter
   * is applied on the GL thread. On failure, recording is unpaused, and a non-empty errMsg resets
   * the filter, otherwise both pauses on the frame source are cleared.
   */
  public void handleStartResult(boolean ok, String logo, boolean front, String errMsg) {
    ((HdCameraManager)camera).setMirrorFrames(front);
    if (ok) {
      ((HdCameraManager)camera).setRecordPaused(true);
      glView.queueEvent(new ApplyFilterTask(this, logo));
    } else {
      ((HdCameraManager)camera).setRecordPaused(false);
      if (!TextUtils.isEmpty(errMsg)) {
        glView.queueEvent(new ResetFilterTask(this));
      } else {
        frameProcessor.setRenderPaused(false);
        frameProcessor.setRecordPaused(false);
      }
    }
  }

  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    LogUtils.d("LivingManager", "ST onFrameAvailable");
    if (null != glView) {
      // With RENDERMODE_WHEN_DIRTY, this call is what makes the renderer draw the new frame.
      glView.requestRender();
    }
  }
}
