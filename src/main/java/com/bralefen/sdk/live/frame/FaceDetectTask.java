/*
 * Takes at most one queued camera frame, shrinks and rotates it into a reused buffer, and, when
 * the owner wants frame grabs, runs face detection on it. The resulting landmark array is pushed
 * onto the frame source's landmark history while holding that source's lock, so readers using the
 * same lock see whole arrays.
 */
package com.bralefen.sdk.live.frame;

import android.graphics.PointF;

import com.bralefen.jni.LibYuv;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.qihoo.faceapi.util.QhFaceInfo;

import java.util.concurrent.TimeUnit;

class FaceDetectTask implements Runnable {
	final HdCameraManager owner;
	final int width;
	final int height;
	
	FaceDetectTask(HdCameraManager owner, int width, int height) {
		this.owner = owner;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		byte[] frameData = null;
		try {
			// A zero timeout returns at once with null when the queue is empty; any exception is
			// swallowed and also leaves frameData null.
			frameData = owner.frameQueue.poll(0, TimeUnit.MILLISECONDS);
		} catch (Throwable e) {
		}
		// Runs even when no frame was taken, so the counter drops once per run.
		owner.pendingFrames.decrementAndGet();
		if (frameData != null) {
			if (owner.pendingBuffer == null) {
				// Allocated once and reused, sized at the reduced dimensions times 3/2; width 640,
				// height 480 and maxBacklog 2 give 320*480/2*3/2 = 115200 bytes.
				owner.pendingBuffer = new byte[width/owner.maxBacklog*height/owner.maxBacklog*3/2];
			}
			
			long t_round = System.currentTimeMillis();
			int rotated = owner.state.displayOrientation;
			int fliped = 0;
			// The front camera outside glasses mode adds a half turn, so 90 becomes 270, and its
			// landmark x values are mirrored below.
			if (owner.isFrontCamera() && !SDKCore.getInstance().isGlassesMode) {
				rotated = (owner.state.displayOrientation+180)%360;
				fliped = 1;
			}
			if(!SDKCore.getInstance().isGlassesMode) {
				LibYuv.turnAndRotation(frameData, owner.previewConfig.sourceWidth, owner.previewConfig.sourceHeight ,
					owner.pendingBuffer, width/owner.maxBacklog, height/owner.maxBacklog, rotated,0,1);
			} else {
				// 处理顺时针旋转90度
				LibYuv.turnAndRotation(frameData, owner.previewConfig.sourceWidth, owner.previewConfig.sourceHeight, owner.pendingBuffer, height/owner.maxBacklog, width/owner.maxBacklog, 90 /*angle*/, 0, 1);

				// The second pass reads the first pass's output, so it gets a separate copy rather
				// than the buffer it writes into.
				byte[] lastPendingBuffer = new byte[owner.pendingBuffer.length];
				System.arraycopy(owner.pendingBuffer, 0, lastPendingBuffer, 0, owner.pendingBuffer.length);
				// 处理逆时针旋转90度，并叠加传感器角度
				LibYuv.turnAndRotation(lastPendingBuffer, height/owner.maxBacklog, width/owner.maxBacklog, owner.pendingBuffer, width/owner.maxBacklog, height/owner.maxBacklog, (270+rotated) % 360 /* angle */, 0, 1);

			}
			if(owner.needFrameGrab) {
			LogUtils.e("qhface_det", "trans time is: "+(System.currentTimeMillis()-t_round));
			long detectStart = System.currentTimeMillis();
			QhFaceInfo fi = owner.frameSink.detectFaces(owner.pendingBuffer, width/owner.maxBacklog, height/owner.maxBacklog);
			LogUtils.e("qhface_det", "faceu time is: "+(System.currentTimeMillis()-detectStart));
			synchronized (owner.frameSource.lock) {
				if (fi == null) {
					owner.frameSource.landmarkHistory.clear();
					if (owner.mirrorFrames) {
						// With mirrorFrames set, a 95-point array is pushed instead: seven indices
						// get fixed coordinates and the rest stay at (0, 0).
						PointF[] fakeFace = new PointF[95];
						for (int i = 0; i < fakeFace.length; ++i) {
							fakeFace[i] = new PointF();
							if (i == 39) {
								fakeFace[i].x = 56.663044f;
								fakeFace[i].y = 74.875465f;
							} else if (i == 45) {
								fakeFace[i].x = 49.538357f;
								fakeFace[i].y = 74.72132f;
							} else if (i == 51) {
								fakeFace[i].x = 38.892017f;
								fakeFace[i].y = 74.61875f;
							} else if (i == 57) {
								fakeFace[i].x = 31.77602f;
								fakeFace[i].y = 74.484604f;
							} else if (i == 66) {
								fakeFace[i].x = 49.886257f;
								fakeFace[i].y = 84.35812f;
							} else if (i == 71) {
								fakeFace[i].x = 38.576107f;
								fakeFace[i].y = 84.14751f;
							} else if (i == 78) {
								fakeFace[i].x = 44.18642f;
								fakeFace[i].y = 91.90639f;
							}
						}
						owner.frameSource.landmarkHistory.push(fakeFace);
					}
				} else {
					// Once more than 10 arrays have accumulated the history is emptied, so after
					// the push below it holds one.
					if (owner.frameSource.landmarkHistory.size() > 10) {
						owner.frameSource.landmarkHistory.clear();
					}
					PointF[] points = fi.getPointsArray();
					if (fliped == 1) {
						for (int i = 0; i < points.length; ++i) {
							// Mirrors x across the reduced width in place; with a reduced width of
							// 320, x = 100 becomes 220.
							points[i].x = (width/owner.maxBacklog - points[i].x);
						}
					}
					owner.frameSource.landmarkHistory.push(points);
					LogUtils.e("faceu_point", "39:" + points[39].x + "," +  points[39].y
							+ " 45:"+ points[45].x + "," +  points[45].y
							+ " 57:"+ points[57].x + "," +  points[57].y
							+ " 51:"+ points[51].x + "," +  points[51].y
							+ " 78:"+ points[78].x + "," +  points[78].y
							+ " 66:"+ points[66].x + "," +  points[66].y
							+ " 41:"+ points[41].x + "," +  points[41].y
							+ " 54:"+ points[54].x + "," +  points[54].y
							+ " 71:"+ points[71].x + "," +  points[71].y);
				}
			}
			}
		}
	}
};
