/*
 * Callback interface from the living side to the live screen.
 */
package com.bralefen.sdk.live.ui;

import com.bralefen.sdk.hjdata.bean.FocusInfo;

/**
 * Receives what the living side learns about the running live.
 */
public interface LiveInfoListener {

    /**
     * The live has finished; info holds its feed (duration, relate id) and author.
     */
    void onFocusInfo(FocusInfo info);

    /**
     * The title and both counters arrive as strings, not numbers.
     */
    void onLiveInfoChanged(String title, String praiseNum, String watches);
}
