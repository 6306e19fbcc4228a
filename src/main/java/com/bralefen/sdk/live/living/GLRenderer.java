/*
 * Hooks into GLSurfaceView's renderer callbacks: surface creation makes one external OES texture,
 * wraps it in a SurfaceTexture and posts it to the handler, and each drawn frame latches the
 * newest camera image into it. Other setters only store values.
 */
package com.bralefen.sdk.live.living;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.bralefen.sdk.hjbase.utils.WeakHandler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL renderer of the software encoding path. It only does the plumbing the live
 * manager needs: it makes the camera's external texture and SurfaceTexture and hands the latter to
 * the manager (MSG_SET_SURFACE_TEXTURE), then consumes camera frames. Beauty filtering, face
 * effects and encoding are not drawn here; their settings are only kept.
 */
public class GLRenderer implements GLSurfaceView.Renderer {
    private final WeakHandler handler;
    private final Compositor compositor;
    private final TextureMovieEncoder encoder;
    private final FrameSource frameSource;
    private final Context context;
    private boolean flipEnabled;

    private SurfaceTexture surfaceTexture;
    /**
     * Starts as an external-texture state to match the OES texture made in onSurfaceCreated;
     * setRenderState may replace it.
     */
    private RenderState renderState = new RenderState(RenderState.TextureType.TEXTURE_EXT);
    private boolean beautyEnabled;
    private boolean frontCamera;
    private String filterPath;
    /**
     * One slot per filter type, so only types 0 to 7 are accepted.
     */
    private final float[] filterIntensity = new float[8];
    private int[] encoderParams;

    public GLRenderer(WeakHandler handler, Compositor compositor, TextureMovieEncoder encoder, FrameSource frameSource,
                      Context context, boolean flipEnabled) {
        this.handler = handler;
        this.compositor = compositor;
        this.encoder = encoder;
        this.frameSource = frameSource;
        this.context = context;
        this.flipEnabled = flipEnabled;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        // Runs on the GL thread with a fresh context current; after a lost context GLSurfaceView
        // calls this again, so a new texture and SurfaceTexture are made and posted.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        surfaceTexture = new SurfaceTexture(textures[0]);
        // Posting hands the texture to the receiver on the handler's thread rather than calling
        // into it from the GL thread.
        handler.sendMessage(handler.obtainMessage(LivingManager.MSG_SET_SURFACE_TEXTURE, surfaceTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            // Skipped before the surface is created and after release; updateTexImage must run on
            // the thread holding the GL context, which onDrawFrame does.
            surfaceTexture.updateTexImage();
        }
    }

    public void setBeautyEnabled(boolean on) {
        beautyEnabled = on;
    }

    public void setRenderState(RenderState state) {
        renderState = state;
    }

    /**
     * Source and output size, fps, bitrate, IDR interval, smoothing and whitening levels.
     */
    public void setEncoderParams(int srcWidth, int srcHeight, int dstWidth, int dstHeight, int fps, int bitrate,
                                 int idrInterval, int smoothLevel, int whitenLevel) {
        encoderParams = new int[]{srcWidth, srcHeight, dstWidth, dstHeight, fps, bitrate, idrInterval, smoothLevel, whitenLevel};
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setFilterIntensity(int type, float intensity) {
        // Example: type 3 writes slot 3; type 8 or -1 is dropped without error.
        if (type >= 0 && type < filterIntensity.length) {
            filterIntensity[type] = intensity;
        }
    }

    /**
     * null removes the current filter.
     */
    public void switchFilter(String path) {
        filterPath = path;
    }

    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            // Nulling makes a second release and later frames skip the freed object.
            surfaceTexture = null;
        }
    }
}
