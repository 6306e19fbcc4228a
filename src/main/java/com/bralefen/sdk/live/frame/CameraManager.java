/*
 * Opens a device camera through CameraUtils, sizes and configures it, and runs its preview into
 * the SurfaceTexture of a bound TextureView, reporting outcomes to an optional
 * CameraEventListener. The TextureView callbacks store or drop the surface and flag the camera for
 * reopening. startPreview needs a stored surface; it then opens the camera through prepareCamera,
 * picks a source and codec size into previewConfig, applies focus and format, and starts the
 * preview. The open camera, its id, the cached supported sizes and the reopen flag live in one
 * CameraState shared by all methods and by subclasses. Each failure in startPreview returns false
 * after notifying the listener, except a missing surface, which only logs.
 */
package com.bralefen.sdk.live.frame;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.text.TextUtils;
import android.view.TextureView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.manager.CameraEventListener;
import com.bralefen.sdk.live.support.FocusSupport;
import com.bralefen.sdk.live.support.VideoConfig;

import java.util.List;

public class CameraManager implements TextureView.SurfaceTextureListener {

	private static final String LOG_TAG = "CameraManager";

	/**
	 * Mutable camera session state. cameraId starts as CameraUtils.NO_CAMERA so prepareCamera
	 * picks a camera by facing on first use, and previewSizes caches the supported sizes until
	 * switchCamera clears them.
	 */
	public static class CameraState {
		Camera camera;
		int cameraId = CameraUtils.NO_CAMERA;
		int displayOrientation;
		SurfaceTexture surfaceTexture;
		/**
		 * Set when the surface is destroyed; it makes the next prepareCamera release and reopen
		 * the camera even while one is held.
		 */
		boolean needsReopen;
		List<Size> previewSizes;
	}

	protected final Context context;
	protected final CameraEventListener listener;

	/**
	 * Read only while no camera id is chosen, so a later change takes effect only once cameraId is
	 * NO_CAMERA again, as switchCamera can leave it when the other facing is missing.
	 */
	protected boolean useFrontCamera;

	protected final CameraState state = new CameraState();
	protected final CameraUtils cameraUtils = new CameraUtils();

	protected final VideoConfig previewConfig = new VideoConfig();

	public CameraManager(Context context, CameraEventListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setUseFrontCamera(boolean on) {
		this.useFrontCamera = on;
	}

	public Camera getCamera() {
		return state.camera;
	}

	public int getCameraId() {
		return state.cameraId;
	}

	/**
	 * startPreview can only succeed after onSurfaceTextureAvailable, triggered through this
	 * listener, has stored a surface.
	 */
	public void bindTextureView(TextureView view) {
		view.setSurfaceTextureListener(this);
	}

	public VideoConfig getPreviewConfig() {
		return previewConfig;
	}
	
	public boolean startPreview() {

		if (state.surfaceTexture == null) {
			LogUtils.d(LOG_TAG, "startCameraPreview FAIL: no surfaceTexure");
			return false;
		}

		// prepareCamera leaves state.camera null when no camera opens or its display orientation
		// can't be set, which the next check reports.
		prepareCamera();
		if (state.camera == null) {
			LogUtils.d(LOG_TAG, "startCameraPreview FAIL: unSupportCamera");
			if (listener != null) {
				listener.onCameraError();
			}
			return false;
		}

		final Camera camera = state.camera;
		final Camera.Parameters parameters = camera.getParameters();

		// Sizes are queried once per camera and reused; switchCamera sets them to null so the new
		// camera's list is read.
		if (state.previewSizes == null || state.previewSizes.size() == 0) {
			state.previewSizes = parameters.getSupportedPreviewSizes();
		}

		if (state.previewSizes == null || state.previewSizes.size() == 0) {
			LogUtils.d(LOG_TAG, "startCameraPreview FAIL: no camera size");
			if (listener != null) {
				listener.onCameraError();
			}
			return false;
		}

		if (!pickPreviewSize()) {
			LogUtils.d(LOG_TAG, "startCameraPreview FAIL: init camera size");
			if (listener != null) {
				listener.onCameraError();
			}
			return false;
		}

		// glassesMode 为true的时候，宽高做倒换
		if (LiveConfig.resolutionWidth != 0 && LiveConfig.resolutionHeight != 0) {
			// Reached only when both configured dimensions are non-zero; it replaces the codec
			// size chosen by pickPreviewSize and leaves the source size alone, e.g. a configured
			// 1280 by 720 becomes codec 720 by 1280 in glasses mode.
			if (SDKCore.getInstance().isGlassesMode) {
				previewConfig.codecWidth = LiveConfig.resolutionHeight;
				previewConfig.codecHeight = LiveConfig.resolutionWidth;
			} else {
				previewConfig.codecWidth = LiveConfig.resolutionWidth;
				previewConfig.codecHeight = LiveConfig.resolutionHeight;
			}
		}
		
		// Scans the full supported list rather than the picked size, and writes its result into
		// LiveConfig.enableAudio on every start that gets this far.
		checkHd720Support(state.previewSizes);
		
		// setFocusMode may already push these parameters to the camera; the same object then gains
		// the size and NV21 format and is applied again below.
		setFocusMode(camera, parameters);
		parameters.setPreviewSize(previewConfig.sourceWidth, previewConfig.sourceHeight);
		parameters.setPreviewFormat(ImageFormat.NV21);

		camera.setParameters(parameters);

		try {
			LogUtils.d(LOG_TAG, "startCameraPreview! " + previewConfig.sourceWidth + "X" + previewConfig.sourceHeight);
			camera.setPreviewTexture(state.surfaceTexture);

			camera.startPreview();
		} catch (Throwable e) {

			// The camera is released and cleared so the next startPreview opens it afresh.
			camera.release();
			state.camera = null;
			LogUtils.printStackTrace(e);

			if (listener != null) {
				listener.onCameraError();
			}

			return false;
		}

		if (listener != null) {
			listener.onPreviewStarted();
		}

		return true;

	}

	/**
	 * Fills previewConfig's source and codec sizes from state.previewSizes, which must be non-null
	 * and non-empty, in four tiers: an exact match of the default source size, else the widest
	 * size with the same aspect ratio, else the first size whose width reaches and height stays
	 * within the default source height, else the first size listed.
	 */
	public boolean pickPreviewSize() {

		
		for (int i = 0; i < state.previewSizes.size(); i++) {
			Size size = state.previewSizes.get(i);
			if (size.width == previewConfig.defaultSourceWidth()
					&& size.height == previewConfig.defaultSourceHeight()) {
				
				previewConfig.sourceWidth = previewConfig.defaultSourceWidth();
				previewConfig.sourceHeight = previewConfig.defaultSourceHeight();
				
				previewConfig.codecWidth = previewConfig.defaultCodecWidth();
				previewConfig.codecHeight = previewConfig.defaultCodecHeight();
				return true;
			}
		}
		
		
		Size selected = null;
		
		for (int i = 0; i < state.previewSizes.size(); i++) {
			Size size = state.previewSizes.get(i);
			// Aspect ratios are compared by cross-multiplying, with no division or rounding; if
			// the defaults were 1280 by 720, a 1920 by 1080 entry matches because 1920 × 720 and
			// 1080 × 1280 are both 1382400.
			if (size.width * previewConfig.defaultSourceHeight() == size.height * previewConfig.defaultSourceWidth()) {
				// Strict greater-than keeps the first of equally wide matches.
				if (selected == null || size.width > selected.width) {
					selected = size;
				}
			}
		}
		
		if (selected == null) {
			for (int i = 0; i < state.previewSizes.size(); i++) {
				Size size = state.previewSizes.get(i);
				// Both bounds use the default source height, and the codec size below takes this
				// size with width and height swapped.
				if (size.width >= previewConfig.defaultSourceHeight() && size.height <= previewConfig.defaultSourceHeight()) {
					
					
					previewConfig.sourceWidth = size.width;
					previewConfig.sourceHeight = size.height;
					
					previewConfig.codecWidth = size.height;
					previewConfig.codecHeight = size.width;
					return true;
				}
			}
			
			// Last resort: the first listed size is used unchanged for both source and codec.
			Size size = state.previewSizes.get(0);
			previewConfig.sourceWidth = size.width;
			previewConfig.sourceHeight = size.height;
			
			previewConfig.codecWidth = size.width;
			previewConfig.codecHeight = size.height;
			return true;
		}

		previewConfig.sourceWidth = selected.width;
		previewConfig.sourceHeight = selected.height;
		
		// The camera streams the matching-ratio size while the codec keeps the default codec size.
		previewConfig.codecWidth = previewConfig.defaultCodecWidth();
		previewConfig.codecHeight = previewConfig.defaultCodecHeight();


		return true;

	}

	/**
	 * Prefers auto focus when FocusSupport asks for it and the camera offers it, then continuous
	 * video, then infinity. Returns true only when a mode was set and the camera accepted the
	 * parameters; a null mode list or no matching mode leaves focus untouched.
	 */
	private boolean setFocusMode(Camera camera, Camera.Parameters parameters) {

		List<String> modes = parameters.getSupportedFocusModes();
		if (modes == null) {
			return false;
		}
		String focusMode = null;
		if (FocusSupport.isAutoFocusPreferred() && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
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
	 * Opens a camera when none is held or the surface was lost since the last open. A held id is
	 * reused, so a reopen keeps the same camera; only an unset id is resolved from useFrontCamera,
	 * with the back camera used when no front one exists.
	 */
	public void prepareCamera() {
		if (state.camera == null || state.needsReopen) {
			// Cleared before reopening so one surface loss causes at most one reopen.
			state.needsReopen = false;
			releaseCamera();

			if (state.cameraId == CameraUtils.NO_CAMERA) {
				if (useFrontCamera && cameraUtils.hasFrontCamera()) {
					state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_FRONT);
				} else {
					state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK);
				}
			}

			// When no camera of the wanted facing was found, openBackCamera is tried as a last
			// attempt and may also yield null.
			if (state.cameraId == CameraUtils.NO_CAMERA) {
				state.camera = cameraUtils.openBackCamera();
			} else {
				state.camera = cameraUtils.openCamera(state.cameraId);
			}

			if (state.camera != null) {

				try {
					state.displayOrientation = CameraUtils.getDisplayOrientation(
							context.getApplicationContext(), state.cameraId);
					state.camera.setDisplayOrientation(state.displayOrientation);
				} catch (Throwable e) {
					LogUtils.printStackTrace(e);
					// A camera whose orientation can't be set is released, so callers see
					// state.camera as null and treat it as a failure.
					releaseCamera();
				}
			}

		}
	}

	/**
	 * Does nothing when no camera is held. Each step has its own try so a failing stopPreview
	 * still lets release run, and state.camera is cleared afterwards in either case.
	 */
	public void releaseCamera() {
		if (state.camera != null) {

			try {
				state.camera.setPreviewCallback(null);
				state.camera.stopPreview();

			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}

			try {
				state.camera.release();
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
			state.camera = null;
		}
	}

	/**
	 * Toggles by comparing the current id with the back camera's id: a back camera switches to
	 * front, anything else to back. If the target facing is missing the id becomes NO_CAMERA and
	 * prepareCamera chooses again by useFrontCamera.
	 */
	public void switchCamera() {
		releaseCamera();
		if (state.cameraId == cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK)) {
			state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_FRONT);
		} else {
			state.cameraId = cameraUtils.findCameraId(CameraInfo.CAMERA_FACING_BACK);
		}

		state.previewSizes = null;
		startPreview();

	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// firstTime is true for the first surface and again after onSurfaceTextureDestroyed has
		// cleared it.
		boolean firstTime = state.surfaceTexture == null;

		state.surfaceTexture = surface;

		if (listener != null) {
			listener.onSurfaceAvailable(firstTime, surface, width, height);
		}

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (listener != null) {
			listener.onSurfaceSizeChanged(surface, width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		state.needsReopen = true;
		state.surfaceTexture = null;

		if (listener != null) {
			listener.onSurfaceDestroyed(surface);
		}

		// Returning false tells the TextureView not to release the SurfaceTexture itself; the
		// reopen flag set above makes the next startPreview reopen the camera.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		if (listener != null) {
			listener.onSurfaceUpdated(surface);
		}
	}

	public boolean isFrontCamera() {
		return cameraUtils.isFrontCamera(state.cameraId);
	}

	public boolean hasFrontCamera() {
		return cameraUtils.hasFrontCamera();
	}

	/**
	 * Uses the given context rather than the application context used when opening, and gives 0
	 * when no valid camera id is set.
	 */
	public int getDisplayOrientation() {
		return CameraUtils.getDisplayOrientation(context, state.cameraId);
	}

	public void turnOnTorch() {
		if (state.camera != null) {
			Camera.Parameters parameters = state.camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			state.camera.setParameters(parameters);
		}
	}

	public void turnOffTorch() {
		if (state.camera != null) {
			Camera.Parameters parameters = state.camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			state.camera.setParameters(parameters);
		}
	}

	public boolean isTorchOn() {
		if (state.camera != null) {
			String flashMode = state.camera.getParameters().getFlashMode();
			// Calling equalsIgnoreCase on the constant makes a null flash mode yield false.
			return Camera.Parameters.FLASH_MODE_TORCH.equalsIgnoreCase(flashMode);
		} else {
			return false;
		}
	}
	
	/**
	 * Sets LiveConfig.enableAudio to whether any supported size is 1280 by 720 in either
	 * orientation, so an entry of 720 by 1280 also counts.
	 */
	private void checkHd720Support(List<Size> list) {
		boolean hd720Support = false;
		for (Size size : list) {
			if (Math.max(size.width, size.height) == 1280) {
				if (Math.min(size.width, size.height) == 720) {
					hd720Support = true;
					break;
				}
			}
		}

		LiveConfig.enableAudio = hd720Support;

	}
}
