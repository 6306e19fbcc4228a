/*
 * Turns the prepare screen's choices into the extras of a LiveActivity intent. It then starts that
 * activity and finishes the prepare activity, so back does not return to it.
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;

import com.bralefen.sdk.hjbase.LiveCloud.LiveCloudUtils;
import com.bralefen.sdk.live.LiveConfig;
import com.qihoo.livecloud.tools.LiveCloudConfig;

/**
 * Starts the live screen with what the prepare screen collected and closes the prepare screen.
 */
class PrepareLiveListener {
    final PrepareLiveActivity activity;

    PrepareLiveListener(PrepareLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * @param content  the live title
     * @param location the location text, or null when the user did not allow it
     */
    void onStartLive(String content, boolean frontCamera, String location) {
        // Decides hardware encoding (and with it the beauty buttons) before the live screen reads
        // LiveConfig.
        activity.checkHardwareEncoding();

        // The stream serial number and its sign come from the live cloud configuration.
        LiveCloudConfig config = LiveCloudUtils.getLiveConfig(activity);
        Intent intent = new Intent(activity, LiveActivity.class);
        // With no live cloud config, SN and USIGN are put as null extras and read back as null.
        intent.putExtra("SN", config != null ? config.getSn() : null);
        intent.putExtra("USIGN", config != null ? config.getSign() : null);
        // A null or empty title, such as a cleared field, is replaced by LiveConfig.defaultTitle.
        intent.putExtra("CONTENTS", content != null && content.length() > 0 ? content : LiveConfig.defaultTitle);
        intent.putExtra("IS_FRONT_CAMERA", frontCamera);
        // IS_CAN_LOCATION mirrors whether LOC is present, so the reader can test the flag instead
        // of looking for the extra.
        intent.putExtra("IS_CAN_LOCATION", location != null);
        if (location != null) {
            intent.putExtra("LOC", location);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
