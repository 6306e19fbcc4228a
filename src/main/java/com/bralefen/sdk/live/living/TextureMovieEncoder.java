package com.bralefen.sdk.live.living;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.watermark.WaterMarkManager;
import com.qihoo.livecloud.LiveCloudRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Encodes frames rendered from an external texture image on a dedicated thread.
 * <p/>
 * Control messages may be sent from arbitrary threads; the encoder thread owns the
 * encoder, the EGL context and the window surface that feeds the encoder.
 */
public class TextureMovieEncoder implements Runnable {
    private static final boolean DEBUG = false;
    private static final String TAG = "TextureMovieEncoder";

    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_SET_TEXTURE_ID = 3;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
    /**
     * MSG_SET_FRONT (6) is declared further down. A new code must avoid 0-4, 6 and 20, because
     * handleMessage switches on these values and throws on any other.
     */
    private static final int MSG_QUIT = 20;

    // ----- accessed exclusively by encoder thread -----
    private WindowSurface windowSurface;
    private EglCore eglCore;
    private TextureRenderer renderer;
    private int textureId;
    private int frameCounter;

    private VideoEncoderCore movieWriter;

    private LiveCloudRecorder cloudRecorder;

    // ----- accessed by multiple threads -----
    private volatile EncoderHandler handler;

    /**
     * Guards ready and running. run() also assigns and clears handler while holding it.
     */
    private Object lock = new Object();
    /**
     * True only while the encoder thread's looper is live and handler is set. Frame and texture
     * calls made while it is false are dropped.
     */
    private boolean ready;
    /**
     * Set before the thread starts, so a second startRecording call returns early even before the
     * thread is ready.
     */
    private boolean running;

    public void setRecorder(LiveCloudRecorder recorder) {
        this.cloudRecorder = recorder;
    }

    /**
     * Encoder configuration.
     * <p/>
     * Object is immutable, which means we can safely pass it between threads without
     * explicit synchronization.
     */
    public static class EncoderConfig {
        final File outputFile;
        final int width;
        final int height;
        final int bitRate;
        final int frameRate;
        final int iFrameInterval;
        final EGLContext eglContext;
        final int previewWidth;
        final int previewHeight;
        final int rotation;
        final boolean flip;

        public EncoderConfig(File outputFile, int width, int height, int bitRate, int frameRate, int iFrameInterval, EGLContext eglContext, int previewWidth, int previewHeight, int rotation, boolean flip) {
            this.outputFile = outputFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
            this.iFrameInterval = iFrameInterval;
            this.eglContext = eglContext;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.rotation = rotation;
            this.flip = flip;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + frameRate +
                    " to '" + outputFile.toString() + "' ctxt=" + eglContext;
        }
    }

    /**
     * Tells the video recorder to start recording.  (Call from non-encoder thread.)
     * <p/>
     * Creates a new thread, which will create an encoder using the provided configuration.
     * <p/>
     * Returns after the recorder thread has started and is ready to accept Messages.  The
     * encoder may not yet be fully configured.
     */
    public void startRecording(EncoderConfig config) {
        LogUtils.d(TAG, "Encoder: startRecording()");
        // Only one encoder thread is started until run() clears running after its loop ends.
        synchronized (lock) {
            if (running) {
                LogUtils.d(TAG, "Encoder thread already running");
                return;
            }
            running = true;
            new Thread(this, TAG).start();
            // The while loop re-checks ready after spurious wakeups. Interrupts are ignored, so
            // this call blocks until run() has created the handler.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }

        // Set before the start message is queued. handleFrameAvailable reads it for preview size,
        // rotation and flip.
        this.config = config;
        // handler is non-null here because ready was seen true under lock.
        handler.sendMessage(handler.obtainMessage(MSG_START_RECORDING, config));
    }

    FrameSource faceDetector;
    EncoderConfig config;

    RenderState outputTexture;
    BeautyFilter beautyFilter;

    boolean flipped = false;

    int flipState = 0;

    public void setFaceDetector(FrameSource faceDetector) {
        this.faceDetector = faceDetector;
    }

    /**
     * Tells the video recorder to stop recording.  (Call from non-encoder thread.)
     * <p/>
     * Returns immediately; the encoder/muxer may not yet be finished creating the movie.
     */
    public void stopRecording() {
        // handler is null when no encoder thread is running, so the call then does nothing.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_STOP_RECORDING));
            // STOP is queued before QUIT, so the encoder is released before the looper quits.
            // After that run() clears ready, running and handler.
            handler.sendMessage(handler.obtainMessage(MSG_QUIT));
        }
        // We don't know when these will actually finish (or even start).  We don't want to
        // delay the UI thread though, so we return immediately.
    }

    /**
     * Returns true if recording has been started.
     */
    public boolean isRecording() {
        synchronized (lock) {
            return running;
        }
    }

    public void setSharedContext(EGLContext sharedEglContext) {
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedEglContext));
    }

    public void switchFilter(String value) {
        if (handler != null) {
            handler.post(new FilterSwitchTask(this, value));
        }
    }

    public void setFrontCamera(boolean value) {
        if (handler != null) {
            // Front camera is sent as 1 and any other camera as 0. setFlipFlag treats only 1 as
            // flipped.
            flipState = value ? 1 : 0;
            handler.sendMessage(handler.obtainMessage(MSG_SET_FRONT, flipState, 0));
        }
    }

    /**
     * Levels are kept as hundredths so the encoder thread can read them without locking. For
     * example, 0.35f is stored as 35 and read back as 0.35f, while 0.999f truncates to 99.
     */
    AtomicInteger beautyLevel = new AtomicInteger(0);
    AtomicInteger skinLevel = new AtomicInteger(0);
    AtomicInteger faceLevel = new AtomicInteger(0);
    AtomicInteger whiteningLevel = new AtomicInteger(0);
    AtomicBoolean faceTrackingEnabled = new AtomicBoolean(false);
    AtomicBoolean mirrorEnabled = new AtomicBoolean(false);

    public void setBeautyLevel(float value) {
        // The value is recorded whether or not an encoder thread exists, like the setters below.
        beautyLevel.set((int)(100 * value));
    }

    public void setSkinLevel(float value) {
        skinLevel.set((int)(100 * value));
    }

    public void setFaceLevel(float value) {
        faceLevel.set((int)(100 * value));
    }

    public void setWhiteningLevel(float value) {
        whiteningLevel.set((int)(100 * value));
    }

    public void setFaceTracking(boolean flag) {
        faceTrackingEnabled.set(flag);
    }

    public void setMirror(boolean value) {
        mirrorEnabled.set(value);
    }

    /**
     * Tells the video recorder that a new frame is available.  (Call from non-encoder thread.)
     * <p/>
     * This function sends a message and returns immediately.
     */
    float[] texMatrix = new float[16];

    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (lock) {
            if (!ready) {
                return;
            }
        }

        st.getTransformMatrix(texMatrix);
        long timestamp = st.getTimestamp();
        // A zero timestamp is never sent to the encoder.
        if (timestamp == 0) {
            // Frames with a zero timestamp are dropped.
            LogUtils.d(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        // Message args are ints, so the 64-bit nanosecond timestamp is split with the high half in
        // arg1 and the low half in arg2.
        handler.sendMessage(handler.obtainMessage(MSG_FRAME_AVAILABLE,
                (int) (timestamp >> 32), (int) timestamp, texMatrix));
    }

    /**
     * Tells the video recorder what texture name to use.  This is the external texture that
     * we're receiving camera previews in.  (Call from non-encoder thread.)
     */
    public void setTextureId(int id) {
        synchronized (lock) {
            // A texture name set before the thread is ready is dropped, not queued.
            if (!ready) {
                return;
            }
        }
        handler.sendMessage(handler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
    }

    /**
     * Encoder thread entry point.  Establishes Looper/Handler and waits for messages.
     * <p/>
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Establish a Looper for this thread, and define a Handler for it.
        Looper.prepare();
        // The handler is created after Looper.prepare on this thread, so it binds to this thread's
        // looper. notify wakes the waiting startRecording.
        synchronized (lock) {
            handler = new EncoderHandler(this);
            ready = true;
            lock.notify();
        }
        // Blocks here until MSG_QUIT calls quit().
        Looper.loop();

        LogUtils.d(TAG, "Encoder thread exiting");
        synchronized (lock) {
            // Resetting both flags lets a later startRecording start a fresh thread. Clearing
            // handler makes the calls that post to it (stopRecording, switchFilter,
            // setFrontCamera) no-ops; the level setters keep recording their values.
            ready = running = false;
            handler = null;
        }
    }

    /**
     * Handles encoder state change requests.  The handler is created on the encoder thread.
     */
    private static class EncoderHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the encoder alive. Messages arriving
         * after it is collected are logged and dropped.
         */
        private WeakReference<TextureMovieEncoder> encoderRef;

        public EncoderHandler(TextureMovieEncoder encoder) {
            encoderRef = new WeakReference<TextureMovieEncoder>(encoder);
        }

        @Override  // runs on encoder thread
        public void handleMessage(Message msg) {
            int what = msg.what;

            Object obj = msg.obj;

            TextureMovieEncoder encoder = encoderRef.get();
            if (encoder == null) {
                LogUtils.d(TAG, "EncoderHandler.handleMessage: encoder is null");
            } else {
                switch (what) {
                    case MSG_START_RECORDING:
                        encoder.handleStartRecording((EncoderConfig) obj);
                        break;
                    case MSG_STOP_RECORDING:
                        encoder.handleStopRecording();
                        break;
                    case MSG_FRAME_AVAILABLE:
                        // The low half is masked to stop sign extension. For example,
                        // 0x1_8000_0000 arrives as arg1=1 and arg2=0x80000000 (negative). Without
                        // the mask the OR would set all high bits.
                        long timestamp = (((long) msg.arg1) << 32) |
                                (((long) msg.arg2) & 0xffffffffL);
                        encoder.handleFrameAvailable((float[]) obj, timestamp);
                        break;
                    case MSG_SET_TEXTURE_ID:
                        encoder.handleSetTexture(msg.arg1);
                        break;
                    case MSG_UPDATE_SHARED_CONTEXT:
                        encoder.handleUpdatedSharedContext((EGLContext) msg.obj);
                        break;
                    case MSG_SET_FRONT:
                        encoder.setFlipFlag(msg.arg1);
                        break;
                    case MSG_QUIT:
                        Looper.myLooper().quit();
                        break;
                    default:
                        // An unknown code throws on the encoder thread.
                        throw new RuntimeException("Unhandled msg what=" + what);
                }
            }
        }
    }

    private static final int MSG_SET_FRONT = 6;

    /**
     * Starts recording.
     */
    private void handleStartRecording(EncoderConfig config) {
        if (DEBUG) {
            LogUtils.d(TAG, "handleStartRecording " + config);
        }
        frameCounter = 0;
        prepareEncoder(config.eglContext, config.width, config.height, config.bitRate,
                config.frameRate, config.iFrameInterval, config.outputFile);
    }

    float smoothing = 0.0f;
    float whitening = 0.0f;

    boolean faceTracking = false;
    float slimFace = 0.0f;
    float tuneValue = 0.0f;

    private final ShapeProgram shapeProgram = new ShapeProgram(ShapeProgram.ShapeType.RECTANGLE);
    private final GLDrawer glDrawer = new GLDrawer(shapeProgram);

    /**
     * Renders the texture onto the encoder's input surface, applying the beauty filter,
     * face effects and watermark when enabled.
     */
    private void handleFrameAvailable(float[] texMatrix, long timestampNanos) {
        LogUtils.e(TAG, "handleFrameAvailable ---");

        // Holds wall-clock milliseconds despite its name. It is paired with end for the
        // render-time log.
        final long nanos = System.currentTimeMillis();

        // Pending encoder output is drained before the next frame is drawn into the input surface.
        movieWriter.drainEncoder(false);
        // The frame is drawn plainly unless a beauty or face feature is supported and mirroring is
        // enabled.
        if(!(LiveConfig.supportMeiyanFeature || LiveConfig.supportFaceuFeature) || !mirrorEnabled.get()) {
            renderer.drawFrame(textureId, texMatrix, flipped);
        } else {
            // Converts the hundredths stored by the setters back to 0..1 floats.
            smoothing = beautyLevel.get() / 100.0f;
            whitening = skinLevel.get() / 100.0f;
            LogUtils.e("jdoe", "ENCODE value is :" + smoothing);
            faceTracking = faceTrackingEnabled.get();
            slimFace = faceLevel.get() / 100.0f;
            tuneValue = whiteningLevel.get() / 100.0f;
            // Both levels outside 0.05..1.0 and no face tracking selects draw mode 0 with a fixed
            // 0.6 scale.
            if((smoothing < 0.05f || smoothing > 1.0f) && (whitening < 0.05f || whitening > 1.0f) && !faceTracking) {
                if(beautyFilter == null) {
                    beautyFilter = new BeautyFilter();
                }

            if(flipped) {
                // config.rotation divides the preview size, so it must be non-zero. For example,
                // 1280/2 gives 640.
                beautyFilter.draw(textureId, config.previewWidth/config.rotation, config.previewHeight/config.rotation,
                        config.width, config.height,
                        renderer.getRenderState().getTextureId(), renderer.getRenderState().getFlippedTarget(),
                        0, null, texMatrix, 0.6f);
            } else {
                beautyFilter.draw(textureId, config.previewWidth/config.rotation, config.previewHeight/config.rotation,
                        config.width, config.height,
                        renderer.getRenderState().getTextureId(), renderer.getRenderState().getDefaultTarget(),
                        0, null, texMatrix, 0.6f);
            }
        } else {
            // Create New Beauty Filter
            if(beautyFilter == null) {
                beautyFilter = new BeautyFilter();
            }

            // Adjust Params
            beautyFilter.setBeautyLevel(smoothing);
            beautyFilter.setSkinLevel(whitening);
            beautyFilter.setFaceLevel(slimFace);
            beautyFilter.setWhiteningLevel(tuneValue);

            // Draw
            if (faceTracking) {
                float[] temp = null;
                // The queue head is only peeked, not removed, and is read under pointLock while
                // the detector may be updating it.
                synchronized (faceDetector.pointLock) {
                    if (faceDetector.pointQueue.size() > 0) {
                        PointF[] faces = faceDetector.pointQueue.peek();
                        if( flipped ) {
                            // The points are copied so flipping does not alter the detector's own
                            // array.
                            PointF[] faceFlipped = null;
                            faceFlipped = new PointF[faces.length];
                            for(int i = 0; i < faces.length; i++) {
                                PointF point = new PointF();
                                point.x = faces[i].x;
                                point.y = faces[i].y;
                                faceFlipped[i] = point;
                            }
                            flipPoints(faceFlipped, config.previewWidth/config.rotation);
                            // Coordinates are interleaved as x,y, so 68 points give 136 floats.
                            temp = new float[faceFlipped.length * 2];
                            for(int i = 0; i < faceFlipped.length; i++) {
                                temp[i*2] = faceFlipped[i].x;
                                temp[i*2+1] = faceFlipped[i].y;
                            }
                        } else {
                            temp = new float[faces.length * 2];
                            for(int i = 0; i < faces.length; i++) {
                                temp[i*2] = faces[i].x;
                                temp[i*2+1] = faces[i].y;
                            }
                        }
                    }
                }

                // temp stays null when the point queue is empty.
                float faceScale = BeautyFilter.computeFaceScale(temp, config.previewWidth);
                faceScale *= config.rotation;

                // A zero scale falls back to 0.25.
                if( faceScale == 0.0f ) {
                    faceScale = 0.25f;
                }

                if( flipped ) {
                    beautyFilter.draw(textureId, config.previewWidth/config.rotation, config.previewHeight/config.rotation,
                            config.width, config.height,
                            renderer.getRenderState().getTextureId(), renderer.getRenderState().getFlippedTarget(),
                            3, temp, texMatrix, faceScale);
                } else {
                    beautyFilter.draw(textureId, config.previewWidth/config.rotation, config.previewHeight/config.rotation,
                            config.width, config.height,
                            renderer.getRenderState().getTextureId(), renderer.getRenderState().getDefaultTarget(),
                            3, temp, texMatrix, faceScale);
                }
            } else {
                if( flipped ) {
                    beautyFilter.draw(textureId, config.previewWidth/config.rotation, config.previewHeight/config.rotation,
                            config.width, config.height,
                            renderer.getRenderState().getTextureId(), renderer.getRenderState().getFlippedTarget(),
                            1, null, texMatrix, 0.6f);
                } else {
                    beautyFilter.draw(textureId, config.previewWidth/config.rotation, config.previewHeight/config.rotation,
                            config.width, config.height,
                            renderer.getRenderState().getTextureId(), renderer.getRenderState().getDefaultTarget(),
                            1, null, texMatrix, 0.6f);
                }
            }
        }

            // Face points are copied under the lock and drawn outside it, so the detector is not
            // blocked during GL drawing.
            if (faceDetector != null && faceDetector.isActive()) {
                PointF[] points = null;
                int width = 0;
                int height = 0;
                synchronized (faceDetector.pointLock) {
                    if (faceDetector.pointQueue.size() > 0) {
                        PointF[] temp = faceDetector.pointQueue.peek();
                        points = new PointF[temp.length];
                        for (int i = 0; i < temp.length; ++i) {
                            points[i] = new PointF();
                            points[i].x = temp[i].x;
                            points[i].y = temp[i].y;
                        }
                        width = config.previewWidth / config.rotation;
                        height = config.previewHeight / config.rotation;
                    }
                }
                // Nothing is drawn when the queue was empty or the head array had no points.
                if (points != null && points.length > 0) {
                    // Created lazily on first use and shared with the watermark pass below.
                    if (outputTexture == null) {
                        outputTexture = new RenderState(RenderState.TextureType.TEXTURE_2D);
                    }
                    if (faceDetector.isFaceBeautyMode()) {
                        faceDetector.drawFacePoints(points, width, height, config.previewWidth, config.previewHeight,
                                CameraSurfaceRenderer.previewScale, config.rotation, config.rotation, faceBeautyFilter,
                                outputTexture, glDrawer, true, flipped, config.flip);
                    } else {
                        faceDetector.drawFacePoints(points, width, height, config.previewWidth, config.previewHeight,
                                CameraSurfaceRenderer.previewScale, config.rotation, config.rotation, normalFilter,
                                outputTexture, glDrawer, true, flipped, config.flip);
                    }
                }
            }
        }

        // The watermark is drawn last, on top of any filter and face output.
        if (WaterMarkManager.getInstance().isWaterMarkEnabled()) {
            if (outputTexture == null) {
                outputTexture = new RenderState(RenderState.TextureType.TEXTURE_2D);
            }

            WaterMarkManager.getInstance().drawWaterMark(config.previewWidth, config.previewHeight, glDrawer,
                    outputTexture, CameraSurfaceRenderer.previewScale);
        }

        // The presentation time must be set before swapBuffers so the encoded frame carries the
        // SurfaceTexture timestamp.
        windowSurface.setPresentationTime(timestampNanos);
        windowSurface.swapBuffers();

        final long end = System.currentTimeMillis();
        LogUtils.e("rendertime", "encode render time:" + (end-nanos));
    }

    /**
     * 描述：处理 方向改变后，视频显示也要方向改变
     */
    private void setFlipFlag(int flag) {
        // Only 1 counts as flipped.
        this.flipped = flag == 1;
    }

    private void setSmoothing(float smoothing) {
        this.smoothing = smoothing;
    }

    private void setWhitening(float whitening) {
        this.whitening = whitening;
    }

    private void updateFaceTracking(boolean faceTracking) {
        this.faceTracking = faceTracking;
    }

    private void setSlimFace(float slimFace) {
        this.slimFace = slimFace;
    }

    /**
     * 描述：对人脸点作翻转
     */
    private void flipPoints(PointF[] facePoints, int width) {
        for( int i = 0; i < facePoints.length; i++ ) {
            // Mirrors x about the given width. With width 640, x=100 becomes 540.
            facePoints[i].x = width - facePoints[i].x;
        }
    }

    /**
     * Handles a request to stop encoding.
     */
    private void handleStopRecording() {
        LogUtils.d(TAG, "handleStopRecording");
        releaseEncoder();
    }

    /**
     * Sets the texture name that SurfaceTexture will use when frames are received.
     */
    private void handleSetTexture(int id) {
        LogUtils.d(TAG, "handleSetTexture " + id);
        textureId = id;
    }

    /**
     * Tears down the EGL surface and context we've been using to feed the MediaCodec input
     * surface, and replaces it with a new one that shares with the new context.
     */
    private void handleUpdatedSharedContext(EGLContext newSharedContext) {
        LogUtils.d(TAG, "handleUpdatedSharedContext " + newSharedContext);

        // Release the EGLSurface and EGLContext.
        windowSurface.releaseEglSurface();

        renderer.release(false);
        eglCore.release();

        // Create a new EGLContext and recreate the window surface.
        eglCore = new EglCore(newSharedContext, 1);
        windowSurface.setEglCore(eglCore);
        // The surface must be current before the renderer is built, so its programs belong to the
        // new context.
        windowSurface.makeCurrent();

        // Create new programs and such for the new context.
        renderer = new TextureRenderer(new RenderState(RenderState.TextureType.TEXTURE_EXT));
    }

    private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate,
                                int frameRate, int iframeInterval, File output) {
        try {
            movieWriter = new VideoEncoderCore(width, height, bitRate, frameRate, iframeInterval, output);
            movieWriter.setLiveRecorder(cloudRecorder);
        } catch (Throwable t) {
            LogUtils.e(TAG, "prepareEncoder failed: " + t);
            releaseEncoder();
            Looper.myLooper().quit();
            return;
        }
        // Sharing with the caller's context makes the external camera texture visible on this
        // thread.
        eglCore = new EglCore(sharedContext, 1);
        windowSurface = new WindowSurface(eglCore, movieWriter.getInputSurface(), true);
        // Made current before TextureRenderer is built so its GL objects live in this context.
        windowSurface.makeCurrent();

        renderer = new TextureRenderer(new RenderState(RenderState.TextureType.TEXTURE_EXT));
    }

    private void releaseEncoder() {
        // The encoder is released first and the EGL core last, after every surface and GL object
        // created in it. The null checks make a repeated release a no-op.
        if (movieWriter != null) {
            movieWriter.release();
            movieWriter = null;
        }

        if(beautyFilter != null) {
            beautyFilter.release();
            beautyFilter = null;
        }

        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (renderer != null) {
            renderer.release(false);
            renderer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    FaceEffectState normalFilter = new FaceEffectState();
    FaceModelManager faceBeautyFilter = new FaceModelManager();

    /**
     * Releases both filters and loads the effect or model found at the given path.
     */
    void handleSwitchFilter(String path) {
        // Both filters are released first, so at most one is loaded afterwards. If loading fails,
        // the one tried is released again. A path of any other source type leaves both released.
        normalFilter.release();
        faceBeautyFilter.release();
        int status = -1;

        if (FrameSource.getSourceType(path) == 1) {
            try {
                // Any exception thrown while loading counts as a failed load.
                status = normalFilter.loadEffect(AppConfig.getAppContext(), path);
            } catch (Throwable t) {
                status = -1;
            }

            if (status != 0) {
                normalFilter.release();
            }
        } else if( FrameSource.getSourceType(path) == 2 ) {
            status = faceBeautyFilter.initModel(AppConfig.getAppContext(), path);

            if( status != 0 ) {
                faceBeautyFilter.release();
            }
        }
    }

    int size = 0;

    /**
     * Ignored when no encoder exists, whether before start or after stop.
     */
    public void setBitrate(int bitrate) {
        if (movieWriter != null) {
            movieWriter.setBitrate(bitrate);
        }
    }
}
