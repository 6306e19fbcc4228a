/*
 * Static and instance helpers over the android.hardware.Camera API: find a camera index by facing,
 * open a camera by index or facing, read a camera's facing and mounting orientation, and turn the
 * display rotation into the angle setDisplayOrientation needs. Methods taking an index check it
 * against the camera count and answer null, false or 0 for one out of range.
 */
package com.bralefen.sdk.live.frame;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

@SuppressWarnings("deprecation")
public class CameraUtils {

	/**
	 * Returned by findCameraId when no camera has the requested facing; hasFrontCamera and
	 * hasBackCamera compare with this same value.
	 */
	public static final int NO_CAMERA = -1;


	private static int getCameraCount() {
		return Camera.getNumberOfCameras();
	}


	public Camera openCamera(int cameraId) {
		Camera camera = null;
		if (cameraId >= 0 && cameraId < getCameraCount()) {
			try {
				camera = Camera.open(cameraId);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return camera;
	}


	/**
	 * The facing lookup can yield NO_CAMERA; any error from Camera.open is caught and null
	 * returned.
	 */
	public Camera openBackCamera() {

		Camera camera = null;
		try {
			camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return camera;
	}

	public Camera openFrontCamera() {
		Camera camera = null;
		try {
			camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return camera;
	}

	/**
	 * Behaves like openBackCamera but does not print the failure.
	 */
	public Camera openBackCameraSilently() {
		Camera camera = null;

		try {
			camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
		} catch (Throwable e) {
		}
		return camera;
	}

	public boolean hasFrontCamera() {
		return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
	}

	public boolean hasBackCamera() {
		return findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) != -1;
	}


	public boolean isFrontCamera(int cameraId) {
		if (cameraId < 0 || cameraId >= getCameraCount()) {
			return false;
		}

		final CameraInfoHolder holder = new CameraInfoHolder();
		readCameraInfo(cameraId, holder);
		return holder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}


	/**
	 * Leaves the holder untouched for an invalid id or a null holder, so callers then see its
	 * default fields of 0.
	 */
	private static synchronized void readCameraInfo(int cameraId, CameraInfoHolder holder) {
		if (cameraId < 0 || cameraId >= getCameraCount()) {
			return;
		}

		if (holder == null) {
			return;
		}

		final Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		holder.facing = info.facing;
		holder.orientation = info.orientation;
	}


	public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
	}


	public static synchronized int getDisplayOrientation(Context context, int cameraId) {
		if (cameraId < 0 || cameraId >= getCameraCount()) {
			return 0;
		}

		if (context == null) {
			return 0;
		}

		int degrees = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		switch (display.getRotation()) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		CameraInfoHolder holder = new CameraInfoHolder();
		readCameraInfo(cameraId, holder);

		if (holder.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front cameras are mirrored, so the sum is negated: sensor orientation 270 with no
			// rotation gives (360 - 270) % 360 = 90.
			return (360 - (holder.orientation + degrees) % 360) % 360;
		} else {
			// For a back camera with orientation 90 and a 90 degree rotation this gives (90 - 90 +
			// 360) % 360 = 0; adding 360 keeps the result non-negative.
			return (holder.orientation - degrees + 360) % 360;
		}

	}


	public int getCameraOrientation(int cameraId) {
		if (cameraId < 0 || cameraId >= getCameraCount()) {
			return 0;
		}

		final CameraInfoHolder holder = new CameraInfoHolder();
		readCameraInfo(cameraId, holder);

		return holder.orientation;

	}

	/**
	 * Carrier for facing and orientation; both stay 0 when readCameraInfo rejects the id.
	 */
	public static class CameraInfoHolder {
		public int facing;
		public int orientation;
	}

	/**
	 * Returns the lowest index whose facing equals the given CameraInfo facing constant, refilling
	 * one CameraInfo per index.
	 */
	public int findCameraId(int id) {
		int count = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == id)
				return i;
		}
		return NO_CAMERA;
	}

}
