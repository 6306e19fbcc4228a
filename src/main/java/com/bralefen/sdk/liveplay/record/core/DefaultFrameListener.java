/*
 * Receives captured RGBA frames, converts the part inside the encode area to I420 and hands it to
 * the recorder's control object with the frame timestamp. The area is clipped to the frame and
 * rounded down to even sizes, and the output buffer is reused while the size stays the same. When
 * a stop was requested, each frame sets frameReady after it has been handled, even a frame that
 * was skipped. Released frames are returned through recycle.
 */
package com.bralefen.sdk.liveplay.record.core;

import java.nio.ByteBuffer;

/**
 * Default frame listener: crops each captured RGBA frame to the encode area, converts it to I420
 * and feeds it to the encoder. Once a stop waits for the last frame, frameReady is set after that
 * frame went in.
 */
class DefaultFrameListener extends ScreenVideoRecorder.FrameListener {
    final ScreenVideoRecorder recorder;
    /**
     * I420 output buffer, reallocated only when the frame size changes, which avoids a new array
     * per frame.
     */
    private byte[] yuv;

    DefaultFrameListener(ScreenVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onFrame(ScreenVideoRecorder.Frame frame) {
        if (recorder.uiControl != null && frame.getBuffer() != null) {
            int cropX = recorder.cropOrigin.x;
            int cropY = recorder.cropOrigin.y;
            // I420 needs even sizes; the area is clipped to the captured frame.
            int width = Math.min(recorder.encodeWidth, frame.getWidth() - cropX) & ~1;
            // For example, an encode width of 721 inside a 1080 wide frame with cropX 200 gives
            // min(721, 880) = 721, rounded down to 720.
            int height = Math.min(recorder.encodeHeight, frame.getHeight() - cropY) & ~1;
            if (width > 0 && height > 0) {
                // One Y byte per pixel plus a quarter each for U and V; for example, 720x1280
                // gives 1,382,400 bytes.
                int size = width * height * 3 / 2;
                if (yuv == null || yuv.length != size) {
                    yuv = new byte[size];
                }
                // The frame offset already skips the cropped rows; cropX is skipped per row.
                rgbaToI420(frame.getBuffer(), frame.getOffset() + cropX * 4, frame.getRowStride(), width, height, yuv);
                recorder.uiControl.cap_yuv(yuv, size, width, height, frame.getTimestamp());
            }
        }
        // The flag is set even when no frame went to the encoder, so a stop waiting on it is not
        // left hanging.
        if (recorder.stopRequested.get()) {
            recorder.frameReady.set(true);
        }
    }

    @Override
    public void onFrameReleased(ScreenVideoRecorder.Frame frame) {
        frame.recycle();
    }

    /**
     * BT.601 studio range: Y plane, then U and V planes at a quarter size each (one chroma sample
     * per 2x2 block, taken from its top-left pixel).
     */
    static void rgbaToI420(ByteBuffer rgba, int offset, int rowStride, int width, int height, byte[] out) {
        // U starts right after the Y plane and V after the quarter-size U plane; for a 4x2 area, Y
        // takes bytes 0 to 7, U bytes 8 and 9, and V bytes 10 and 11.
        int uIndex = width * height;
        int vIndex = uIndex + uIndex / 4;
        for (int y = 0; y < height; y++) {
            int row = offset + y * rowStride;
            for (int x = 0; x < width; x++) {
                int p = row + x * 4;
                int r = rgba.get(p) & 0xff;
                int g = rgba.get(p + 1) & 0xff;
                int b = rgba.get(p + 2) & 0xff;
                // Fixed point with a 256 divisor; white (255,255,255) gives 219 + 16 = 235, the
                // top of studio range.
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Only even rows and columns emit chroma, so each 2x2 block adds exactly one U and
                // one V byte, in step with the write indices.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    out[uIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    out[vIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}
