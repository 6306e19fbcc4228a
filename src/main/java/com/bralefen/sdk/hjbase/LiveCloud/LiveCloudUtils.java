/*
 * Builds the LiveCloudConfig for a new stream from the current user, the device's network type and
 * the fixed channel.
 */
package com.bralefen.sdk.hjbase.LiveCloud;

import android.content.Context;

import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.qihoo.livecloud.tools.LiveCloudConfig;

import java.util.UUID;

/**
 * Live cloud settings of the current user for a new stream: a new session id, the stream's serial
 * number (sn) and, as its signature, the user's SDK token.
 */
public class LiveCloudUtils {
    /** the live cloud channel of this SDK */
    private static final String CHANNEL_ID = "live_bralefen";

    public static LiveCloudConfig getLiveConfig(Context context) {
        LiveCloudConfig config = new LiveCloudConfig();
        // A new random session id on every call, so each stream gets its own sid.
        config.setSid(UUID.randomUUID().toString());
        config.setUid(UserUtils.getUserId());
        // Channel, user id and current milliseconds joined by underscores, e.g.
        // live_bralefen_123_5000 for user 123 at 5000 ms. Two calls for one user within the same
        // millisecond give the same sn.
        config.setSn(CHANNEL_ID + "_" + UserUtils.getUserId() + "_" + System.currentTimeMillis());
        config.setCid(CHANNEL_ID);
        config.setNet(NetworkUtils.getNetWorkTypeToString(context));
        config.setSign(UserUtils.getUserToken());
        return config;
    }
}
