/*
 * A caller's success branch after loadEffect is never reached, since -1 comes back for every
 * context and path; release holds nothing to free.
 */
package com.bralefen.sdk.live.living;

import android.content.Context;

/**
 * Stand-in for the face effect (sticker) loader; no effect format is supported, so loading always
 * fails.
 */
public class FaceEffectState {

    /**
     * @return 0 on success; -1 here
     */
    public int loadEffect(Context context, String path) {
        return -1;
    }

    public void release() {
    }
}
