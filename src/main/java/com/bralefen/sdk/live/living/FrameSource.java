/*
 * Gives the camera and encoder sides one landmark stack and one lock, each reachable under two
 * names that point to the same objects. Every capability query answers false and getFrameProcessor
 * null, so callers skip frame grabbing, detection and face drawing; both drawFacePoints overloads,
 * for a face model or a face effect, just return, and the pause setters only record flags. release
 * empties the stack under the lock.
 */
package com.bralefen.sdk.live.living;

import android.graphics.PointF;

import com.qihoo.faceapi.util.QhFaceInfo;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the face-tracking frame source of the GL (software encoding) path: no face
 * detector or face renderer is linked here, so it asks for no preview frames, detects no faces and
 * draws nothing. The landmark stack is real: the camera side pushes into it and the encoder peeks
 * at it (landmarkHistory/lock and pointQueue/pointLock are the same stack and lock).
 */
public class FrameSource {

    /**
     * Turns one downscaled camera frame into face landmarks.
     */
    public interface FrameProcessor {
        QhFaceInfo detectFaces(byte[] frame, int width, int height);
    }

    public final Object lock = new Object();
    /**
     * ArrayDeque is not thread safe, so every push, peek or clear must hold lock; it also rejects
     * null entries.
     */
    public final Deque<PointF[]> landmarkHistory = new ArrayDeque<>();
    /**
     * Aliases lock rather than making a new object, so synchronizing on either name excludes the
     * other; pointQueue aliases the stack the same way.
     */
    public final Object pointLock = lock;
    public final Deque<PointF[]> pointQueue = landmarkHistory;

    private boolean renderPaused;
    private boolean recordPaused;

    public boolean needsPreviewFrames() {
        return false;
    }

    /**
     * Null: there is no detector, so frames are not grabbed.
     */
    public FrameProcessor getFrameProcessor() {
        return null;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isFaceBeautyMode() {
        return false;
    }

    public void drawFacePoints(PointF[] points, int width, int height, int previewWidth, int previewHeight,
                               float[] previewScale, int scaleX, int scaleY, FaceModelManager model,
                               RenderState state, GLDrawer drawer, boolean blend, boolean flipped, boolean mirror) {
    }

    public void drawFacePoints(PointF[] points, int width, int height, int previewWidth, int previewHeight,
                               float[] previewScale, int scaleX, int scaleY, FaceEffectState effect,
                               RenderState state, GLDrawer drawer, boolean blend, boolean flipped, boolean mirror) {
    }

    /**
     * 1 for a face effect, 2 for a face model; 0 (neither) here, as no effect format is known.
     */
    public static int getSourceType(String path) {
        // Any path, null included, yields 0.
        return 0;
    }

    public void setRenderPaused(boolean paused) {
        renderPaused = paused;
    }

    public void setRecordPaused(boolean paused) {
        recordPaused = paused;
    }

    public void release() {
        synchronized (lock) {
            landmarkHistory.clear();
        }
    }
}
