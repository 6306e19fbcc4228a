/*
 * Keeps one app-wide watermark (bitmap, position and on/off state) and delivers it by two paths.
 * updateWaterMark stores the state under a lock and marks it dirty. When hardware encoding is not
 * supported and a recorder is set, it also replaces the recorder's watermarks with a copy.
 * drawWaterMark runs on a thread with a current GL context, takes a copy of the bitmap when dirty,
 * and draws it with a temporary texture on each call.
 */
package com.bralefen.sdk.live.watermark;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.living.GLDrawer;
import com.bralefen.sdk.live.living.RenderState;
import com.qihoo.livecloud.LiveCloudRecorder;

import java.lang.ref.WeakReference;

public class WaterMarkManager {

    private static WaterMarkManager instance = null;
    /**
     * Lazy singleton, synchronized on the class so that concurrent first calls create only one
     * instance.
     */
    public static synchronized WaterMarkManager getInstance() {
        if (instance == null) {
            instance = new WaterMarkManager();
        }
        return instance;
    }


    private final Object lock = new Object();
    /**
     * Weak so this singleton does not keep a finished recorder in memory, and passing null clears
     * it.
     */
    private WeakReference<LiveCloudRecorder> recorderRef;
    private boolean waterMarkEnabled;
    private Bitmap waterMark;
    private int waterMarkX;
    private int waterMarkY;

    /**
     * Set by updateWaterMark and cleared by drawWaterMark, which then copies waterMark into
     * textureBitmap. The texture fields are read only by the drawing path.
     */
    private boolean dirty;
    private Bitmap textureBitmap;
    private int textureX;
    private int textureY;

    private WaterMarkManager() {
    }

    public void setRecorder(LiveCloudRecorder recorder) {
        if (recorder != null) {
            recorderRef = new WeakReference<>(recorder);
        } else if (recorderRef != null) {
            recorderRef.clear();
        }
    }

    public boolean isWaterMarkEnabled() {
        synchronized (lock) {
            return waterMarkEnabled;
        }
    }

    /**
     * 更新全局水印的数据
     */
    public void updateWaterMark(boolean enabled, Bitmap waterMark, int x, int y) {
        synchronized (lock) {
            this.waterMarkEnabled = enabled;
            this.waterMark = waterMark;
            this.waterMarkX = x;
            this.waterMarkY = y;
            this.dirty = true;
        }

        // The recorder path runs outside the lock and receives its own bitmap copy rather than the
        // caller's bitmap.
        if (!LiveConfig.hardwareEncodingSupported && recorderRef != null && recorderRef.get() != null) {
            Bitmap bm = null;
            if (enabled && waterMark != null) {
                bm = waterMark.copy(waterMark.getConfig(), waterMark.isMutable());
            }

            recorderRef.get().setWaterMarkState(enabled);
            // Clearing first leaves at most one watermark in the recorder, and nothing is added
            // back when the watermark is disabled.
            recorderRef.get().removeAllWaterMark();
            if (enabled) {
                Bitmap source = bm;
                recorderRef.get().addWaterMark(source, x, y, 0);
            }
        }
    }

    /**
     * 将某个水印绘制在一个 glSurface 上
     *
     * @param viewWidth  surface 的宽度
     * @param viewHeight surface 的高度
     */
    public void drawWaterMark(int viewWidth, int viewHeight, GLDrawer drawer, RenderState state, float[] matrix) {
        synchronized (lock) {
            if (!waterMarkEnabled) {
                return;
            }
            if (dirty) {
                dirty = false;
                if (waterMark == null || waterMark.isRecycled()) {
                    return;
                }
                // Copying under the lock gives the drawing side its own bitmap, separate from the
                // one passed to updateWaterMark.
                textureBitmap = waterMark.copy(waterMark.getConfig(), waterMark.isMutable());
                if (textureBitmap == null) {
                    return;
                }
                textureX = waterMarkX;
                textureY = waterMarkY;
            }
        }

        if (textureBitmap != null) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // A new texture is generated, uploaded and deleted on every call, so no GL texture
            // outlives the draw.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            int textureId = textures[0];

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            int width = textureBitmap.getWidth();
            int height = textureBitmap.getHeight();

            // The position is the bitmap's center, with y flipped from the top-left origin to GL's
            // bottom-up axis. For example, view height 1280 and a 100x40 bitmap at (30, 20) give
            // px 80 and py 1240. The half sizes use integer division.
            float px = textureX + width / 2;
            float py = viewHeight - textureY - height / 2;

            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, textureBitmap, 0);
            drawer.setSize(width, height);
            drawer.setPosition(px, py);
            drawer.bindTexture(textureId);
            drawer.setAlpha(1f);
            // Reads, and so clears, any pending GL error before drawing.
            GLES20.glGetError();
            drawer.draw(state, matrix);

            GLES20.glDeleteTextures(1, textures, 0);

            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

}
