/*
 * Stand-in for the native libyuv bridge (libhjyuv.so: YUV frame rotation and mirroring for face
 * detection). No native library is part of this build: init/uninit only track the state and
 * turnAndRotation leaves the destination frame as it is.
 */
package com.bralefen.jni;

public class LibYuv {
    /**
     * Set by init and cleared by uninit. It is the only thing turnAndRotation looks at.
     */
    private static boolean inited;

    public static void init() {
        inited = true;
    }

    public static void uninit() {
        inited = false;
    }

    /**
     * Turns an NV21 frame src (srcWidth x srcHeight) into dst (dstWidth x dstHeight), rotated by
     * angle degrees and mirrored/scaled by the two flags.
     *
     * @return 0 on success
     */
    public static int turnAndRotation(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth,
                                      int dstHeight, int angle, int mirror, int scale) {
        // The result depends only on the init state: 0 after init, and -1 before init or after
        // uninit. src is never read and dst is left as it was, whatever the sizes, angle or flags.
        return inited ? 0 : -1;
    }
}
