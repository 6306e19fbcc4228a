/*
 * Extends the camera manager for live capture: initCamera opens the camera at a source size
 * previewConfig must already hold and the camera must list in either orientation, sets focus, NV21
 * format and a recording hint, but starts no preview. Preview frames arrive in up to three reused
 * buffers; each accepted frame is copied into one shared array, only the newest copy waits in a
 * one-slot queue, and a single background thread runs a FaceDetectTask for it. Callbacks run while
 * the frame source asks for frames or rendering or recording is paused, and are switched by the
 * pause setters, initCamera and closeCamera. getPreviewSize scales the source size against the
 * screen.
 */
package com.bralefen.sdk.live.frame;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.live.living.FrameSource;
import com.bralefen.sdk.live.manager.CameraEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HdCameraManager extends CameraManager implements Camera.PreviewCallback {

	/**
	 * Read by applyFocusMode to prefer auto focus.
	 */
	public static boolean isBlacklistedDevice = false;
	
	// 这些机型优先使用自动对焦模式
	static {
		// && binds tighter than ||, so a device is flagged only when its model contains one of the
		// listed substrings and not SM-N9008, which needs the explicit exception because it also
		// contains SM-N900.
		if (!Build.MODEL.contains("GT-I9505") && !Build.MODEL.contains("GT-I9506") && !Build.MODEL.contains("GT-I9500")
				&& !Build.MODEL.contains("SGH-I337") && !Build.MODEL.contains("SGH-M919")
				&& !Build.MODEL.contains("SCH-I545") && !Build.MODEL.contains("SPH-L720")
				&& !Build.MODEL.contains("GT-I9508") && !Build.MODEL.contains("SHV-E300")
				&& !Build.MODEL.contains("SCH-R970") && !Build.MODEL.contains("SM-N900")
				&& !Build.MODEL.contains("LG-D801") || Build.MODEL.contains("SM-N9008")) {
			isBlacklistedDevice = false;
		} else {
			isBlacklistedDevice = true;
		}
	}
	
	private static final String LOG_TAG2 = "HDCameraManager";

	
	private DisplayMetrics displayMetrics;
	boolean flashSupported = false;
	
	
	FrameSource frameSource;
    boolean renderPaused = false;
    boolean recordPaused = false;
    boolean needFrameGrab = false;
    /**
     * When true, frames arrive in buffers given through addCallbackBuffer, and each must be handed
     * back after use.
     */
    boolean useCallbackBuffer = true;
    /**
     * Lets the pause setters skip registering again, which would add three more buffers each time.
     */
    boolean callbacksRunning = false;
    FrameSource.FrameProcessor frameSink = null;
    boolean mirrorFrames = false;
    long frameCounter = 0;

    /**
     * Counts frames handed to the executor; while it is above zero, new frames are handed back
     * without being copied.
     */
    AtomicInteger pendingFrames = new AtomicInteger(0);
    /**
     * One slot, so a new copy replaces any older one still waiting.
     */
    ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(1);
    /**
     * One thread runs the tasks one at a time in submission order.
     */
    ExecutorService frameExecutor = Executors.newSingleThreadExecutor();
    byte[] pendingBuffer = null;
    /**
     * Allocated once from the first frame's length and overwritten by each accepted frame, so
     * every task is given the same array.
     */
    byte[] lastFrameBuffer;
    int maxBacklog = 8;
	
	public class PreviewSize{
		public int longSide;
		public int shortSide;
	}
	
	public HdCameraManager(Context context, CameraEventListener cameraEventListener, FrameSource fs) {
		super(context, cameraEventListener);
		
		this.frameSource = fs;
		
	}
	

	/**
	 * Opens a camera if none is held, resolving an id by facing only when none is set, then
	 * applies orientation and parameters. Fails and notifies the listener when no camera opens,
	 * the orientation can't be set, the camera lists no sizes, or previewConfig's source size is
	 * not listed. Unlike prepareCamera it sets no preview texture and does not start the preview.
	 */
	public boolean initCamera() {
	
		if (getCamera() == null) {
			if (state.cameraId == CameraUtils.NO_CAMERA) {
				if (useFrontCamera && cameraUtils.hasFrontCamera()) {
					state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_FRONT);
				} else {
					state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK);
				}
			}

			if (state.cameraId != CameraUtils.NO_CAMERA) {
				state.camera = cameraUtils.openCamera(state.cameraId);
			} else {
				state.camera = cameraUtils.openBackCamera();
			}

			if (state.camera == null) {
				LogUtils.d(LOG_TAG2, "IniCamera FAIL: unSupportCamera");

				if (listener != null) {
					listener.onCameraError();
				}
				return false;
			}
		}

			
		try {
			state.displayOrientation = CameraUtils.getDisplayOrientation(context.getApplicationContext(), state.cameraId);
			state.camera.setDisplayOrientation(state.displayOrientation);
		} catch (Throwable e) {
			// Closing leaves state.camera null, so the else branch below reports the failure.
			closeCamera();
		}
		
		if (state.camera != null) {

			Camera.Parameters params = state.camera.getParameters();

			if (state.previewSizes == null || state.previewSizes.size() == 0) {
				List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
				if (sizeList == null) {
					LogUtils.d(LOG_TAG2, "IniCamera FAIL: unSupportCamera, sizes==null");

					if (listener != null) {
						listener.onCameraError();
					}

					return false;
				}

				// The supported list is copied into a new ArrayList that becomes this manager's
				// cache.
				state.previewSizes = new ArrayList<Camera.Size>();

				for (Size currentSize : sizeList) {
					state.previewSizes.add(currentSize);
				}

				if (state.previewSizes.size() == 0) {
					LogUtils.d(LOG_TAG2, "IniCamera FAIL: unSupportCamera, sizes.length==0");

					if (listener != null) {
						listener.onCameraError();
					}

					return false;
				}
			}

			boolean hasSize = false;

			for (Size size : state.previewSizes) {

				if (size != null) {
					// The long side is compared with sourceWidth and the short side with
					// sourceHeight, so a 1280 by 720 source matches a listed 720 by 1280 as well
					// as 1280 by 720.
					if (Math.max(size.width, size.height) == previewConfig.sourceWidth
							&& Math.min(size.width, size.height) == previewConfig.sourceHeight) {
						hasSize = true;
						break;
					}
				}

			}

			if (!hasSize) {
				closeCamera();
				LogUtils.d(LOG_TAG2, "IniCamera FAIL: unSupportCamera size");

				if (listener != null) {
					listener.onCameraError();
				}

				return false;
			}
			applyFocusMode(state.camera, params);


			params.setPreviewSize(previewConfig.sourceWidth, previewConfig.sourceHeight);
			params.setPreviewFormat(ImageFormat.NV21);
			params.setRecordingHint(true);
	
			state.camera.setParameters(params);

			
			// Callbacks need the open camera and the source size set above, which is why they are
			// switched only here.
			if (frameSource.needsPreviewFrames() || renderPaused) {
				startFrameCallbacks();
            } else {
            	state.camera.setPreviewCallback(null);
            	stopFrameCallbacks();
            }
			
		} else {
			LogUtils.d(LOG_TAG2, "IniCamera FAIL: unSupportCamera");

			if (listener != null) {
				listener.onCameraError();
			}

			return false;
		}
		
		
		
		
		// Flash support is checked on the back camera and is reset for every opened camera.
		flashSupported = false;
		// A failure such as a null mode list is caught and leaves flash unsupported; only auto or
		// torch modes count.
		if (state.cameraId == cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK)) {
			try {
				List<String> supported = state.camera.getParameters().getSupportedFlashModes();
				for (int i = 0; i < supported.size(); ++i) {
					if (
					        supported.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) ||
					        supported.get(i).equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH)
					        ) {
						flashSupported = true;
						break;
					}
				}
			} catch (Throwable e) {
				flashSupported = false;
			}
		}

		return true;
	}
	
	
	/**
	 * Like releaseCamera, but also unregisters frame callbacks and ignores every error; if
	 * stopFrameCallbacks throws, stopPreview is skipped but release still runs.
	 */
	public void closeCamera() {
		if (state.camera != null) {

			try {
                stopFrameCallbacks();
				state.camera.stopPreview();
			} catch (Throwable e) {
			}
			try {
				state.camera.release();
			} catch (Throwable e) {
			}
			state.camera = null;
		}
	}
	
	
	/**
	 * Same toggle as the base class, but reopens through initCamera, so the preview is not
	 * restarted here and the new camera must list the current source size.
	 */
	@Override
	public void switchCamera() {
		closeCamera();
		if (state.cameraId == cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK)) {
			state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_FRONT);
		} else {
			state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK);
		}

		state.previewSizes = null;
		initCamera();

	}
	
	
	/**
	 * Same preference order as the base focus setup, except that auto focus is preferred for
	 * flagged devices rather than by FocusSupport.
	 */
	private boolean applyFocusMode(Camera camera, Camera.Parameters parameters) {

		List<String> modes = parameters.getSupportedFocusModes();
		if (modes == null) {
			return false;
		}

		String focusMode = null;
		if (isBlacklistedDevice && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
		} else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		} else if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
			focusMode = Camera.Parameters.FOCUS_MODE_INFINITY;
		}



		if (!TextUtils.isEmpty(focusMode)) {
			try {
				parameters.setFocusMode(focusMode);
				camera.setParameters(parameters);
				return true;
			} catch (Exception e) {
				parameters.setFocusMode(parameters.getFocusMode());
			}
		}
		return false;
	}
	
	

	/**
	 * Callbacks stop only when neither rendering nor recording is paused and the frame source
	 * needs no preview frames; setRecordPaused mirrors this.
	 */
	public void setRenderPaused(boolean paused) {
		renderPaused = paused;
        if (renderPaused) {
            if (!callbacksRunning) {
            	startFrameCallbacks();
            }
        } else {
            if (!recordPaused && !frameSource.needsPreviewFrames()) {
            	stopFrameCallbacks();
            }
        }
	}
    public void setRecordPaused(boolean paused) {
        recordPaused = paused;
        if (recordPaused) {
            if (!callbacksRunning) {
            	startFrameCallbacks();
            }
        } else {
            if (!renderPaused && !frameSource.needsPreviewFrames()) {
            	stopFrameCallbacks();
            }
        }
    }
    public void setNeedFrameGrab(boolean needFrameGrab) {
        this.needFrameGrab = needFrameGrab;
    }
    
    
    /**
     * Needs an open camera. Queues three NV21 buffers of width × height × 3 / 2 bytes, e.g.
     * 1382400 bytes for 1280 by 720, so the camera can fill one while others are in use.
     */
    private void startFrameCallbacks() {
        callbacksRunning = true;
        if (useCallbackBuffer) {
        	state.camera.setPreviewCallbackWithBuffer(this);
        	state.camera.addCallbackBuffer(new byte[previewConfig.sourceHeight * previewConfig.sourceWidth * 3 / 2]);
        	state.camera.addCallbackBuffer(new byte[previewConfig.sourceHeight * previewConfig.sourceWidth * 3 / 2]);
        	state.camera.addCallbackBuffer(new byte[previewConfig.sourceHeight * previewConfig.sourceWidth * 3 / 2]);
        } else {
        	state.camera.setPreviewCallback(this);
        }
    }
    private void stopFrameCallbacks() {
        callbacksRunning = false;
        // Both registrations are cleared because either one may have been used.
        state.camera.setPreviewCallback(null);
        state.camera.setPreviewCallbackWithBuffer(null);
    }
	
    
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		 // Each early return hands the buffer back; without that the camera runs out of its three
		 // buffers and further frames are discarded.
		 if (!frameSource.needsPreviewFrames() && !renderPaused) {
	            if (useCallbackBuffer) {
	            	state.camera.addCallbackBuffer(data);
	            }
	            return;
	        }
		 // The frame processor is fetched lazily; while none is available, frames needing a grab
		 // are dropped.
		 if (needFrameGrab && frameSink == null) {
             frameSink = frameSource.getFrameProcessor();
         }
         if (needFrameGrab && frameSink == null) {
             if (useCallbackBuffer) {
            	 state.camera.addCallbackBuffer(data);
             }
             return;
         }

         frameCounter++;
         if ((frameCounter % 1) == 0) {
             if(pendingFrames.get() > 0) {
                 if (useCallbackBuffer) {
                	 state.camera.addCallbackBuffer(data);
                 }
                 return;
             }
             if (lastFrameBuffer == null) {
                 lastFrameBuffer = new byte[data.length];
             }
             // The frame is copied before its buffer goes back to the camera, which may then
             // overwrite it with the next frame.
             System.arraycopy(data, 0, lastFrameBuffer, 0, data.length);
             if (useCallbackBuffer) {
            	 state.camera.addCallbackBuffer(data);
             }
             // A full queue means the previous copy was not taken yet; it is cleared so only the
             // newest frame waits.
             if(!frameQueue.offer(lastFrameBuffer)) {
                 frameQueue.clear();
                 frameQueue.offer(lastFrameBuffer);
             }

             // The counter is incremented inside this log call, so the drop check above depends on
             // this line running.
             LogUtils.e("tread_exec_count",pendingFrames.incrementAndGet()+"");
             
             
             // Outside glasses mode the task gets the size swapped, e.g. a 1280 by 720 source is
             // passed as 720 by 1280.
             int w = previewConfig.sourceWidth;
     		 int h = previewConfig.sourceHeight;
     		 if(!SDKCore.getInstance().isGlassesMode){
     			 w=previewConfig.sourceHeight;
     			 h=previewConfig.sourceWidth;
     		 }
     		

             frameExecutor.execute(new FaceDetectTask(this,w,h));
         }
	}
	
	
	/**
	 * Derives an on-screen size from the screen minus the status bar and the source size; returns
	 * null without a context.
	 */
	public PreviewSize getPreviewSize(){
		if(context == null){
			return null;
		}
		PreviewSize size = new PreviewSize();
		displayMetrics = context.getResources().getDisplayMetrics();
		
		size.shortSide = Math.min(displayMetrics.heightPixels,displayMetrics.widthPixels);
		size.longSide = Math.max(displayMetrics.heightPixels,displayMetrics.widthPixels);
		
		LogUtils.d("test","GetPreviewSize raw data" + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels);
		//根据屏幕方向从对应的边减去状态栏高度
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			size.shortSide -= GlobalFunctions.getStatusBarHeight(context);
		}else{
			size.longSide -= GlobalFunctions.getStatusBarHeight(context);
		}
		
		// Example: a 1080 by 1920 portrait screen with a 60 pixel status bar gives sides 1080 and
		// 1860; for a 1280 by 720 source, rate = max(1860/1280, 1080/720) = 1.5, giving 1920 by
		// 1080, which covers the screen with the source's aspect ratio.
		float rate = Math.max((float)size.longSide /previewConfig.sourceWidth,(float)size.shortSide/previewConfig.sourceHeight);
		// Only when the source exceeds the screen on both sides: the screen sides are scaled up by
		// the inverse ratio, keeping the screen's aspect ratio, and the compound assignment
		// truncates each to int.
		if(rate < 1){
			rate = Math.max((float)previewConfig.sourceWidth/size.longSide,(float)previewConfig.sourceHeight/size.shortSide);
			size.longSide *= rate;
			size.shortSide *= rate ;
		}
		else{
			size.longSide = (int) (previewConfig.sourceWidth * rate);
			size.shortSide = (int) (previewConfig.sourceHeight * rate);
		}

		LogUtils.e("debug_preview","phone_w:" + displayMetrics.widthPixels + " phone_h:" + displayMetrics.heightPixels + " preview_w:" + size.longSide + " preview_h"  + size.shortSide + " status bar_H:" + GlobalFunctions.getStatusBarHeight(context));
		
		
		return size;
	}
	
	public boolean isFlashSupported() {
		return flashSupported;
	}
	
	public void setMirrorFrames(boolean value) {
        mirrorFrames = value;
    }
	
}
