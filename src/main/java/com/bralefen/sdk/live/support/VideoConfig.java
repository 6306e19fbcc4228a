/*
 * Holds the source and codec dimensions, frame rate and bitrate for live video. The defaults
 * depend on SDKCore's glasses mode, and the constructor lets nonzero LiveConfig values replace the
 * codec size and fps. alignTo32 rounds encoder sizes for hardware encoding.
 */
package com.bralefen.sdk.live.support;

import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.live.LiveConfig;

public class VideoConfig {

    private final static int DEFAULT_SOURCE_WIDTH = 1280;
    private final static int DEFAULT_SOURCE_HEIGHT = 720;
    private final static int GLASSES_SOURCE_WIDTH = 1280;
    private final static int GLASSES_SOURCE_HEIGHT = 720;
    private final static int DEFAULT_CODEC_WIDTH = 360;
    private final static int DEFAULT_CODEC_HEIGHT = 640;
    private final static int GLASSES_CODEC_WIDTH = 640;
    private final static int GLASSES_CODEC_HEIGHT = 360;

    /**
     * Field initializers run before this body, so LiveConfig overrides win over the mode defaults.
     * The size is replaced only when both dimensions are nonzero.
     */
    public VideoConfig() {
        if (LiveConfig.resolutionWidth != 0 && LiveConfig.resolutionHeight != 0) {
            codecWidth = LiveConfig.resolutionWidth;
            codecHeight = LiveConfig.resolutionHeight;
        }
        if (LiveConfig.fps != 0) {
            fps = LiveConfig.fps;
        }
    }

    public int fps = 15;
    public int bitrate = 614400;
    public int sourceWidth = defaultSourceWidth();
    public int sourceHeight = defaultSourceHeight();
    /**
     * Glasses mode encodes landscape 640x360 and other modes portrait 360x640. The source stays
     * 1280x720 in both.
     */
    public int codecWidth = defaultCodecWidth();
    public int codecHeight = defaultCodecHeight();
    public int rotation = 1;

    public int defaultSourceWidth() {
        return SDKCore.getInstance().isGlassesMode ? GLASSES_SOURCE_WIDTH : DEFAULT_SOURCE_WIDTH;
    }

    public int defaultSourceHeight() {
        return SDKCore.getInstance().isGlassesMode ? GLASSES_SOURCE_HEIGHT : DEFAULT_SOURCE_HEIGHT;
    }

    public int defaultCodecWidth() {
        return SDKCore.getInstance().isGlassesMode ? GLASSES_CODEC_WIDTH : DEFAULT_CODEC_WIDTH;
    }

    public int defaultCodecHeight() {
        return SDKCore.getInstance().isGlassesMode ? GLASSES_CODEC_HEIGHT : DEFAULT_CODEC_HEIGHT;
    }

    /**
     * align 32
     */
    public static synchronized int alignTo32(int input) {
        int input1 = input;
        int align16num = input1 % 32;
        if (align16num > 16) {
            input1 = input1 + 32 - align16num;
        } else {
            input1 = input1 - align16num;
        }
        return input1;
    }

}
