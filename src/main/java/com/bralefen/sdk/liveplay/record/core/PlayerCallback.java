/*
 * Callback contract a VideoPlayer's owner implements to hear completion, errors, start,
 * preparation, size and seek events; canStart is the only member that returns a value to the
 * player.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Player events passed on by VideoPlayer.
 */
public interface PlayerCallback {

    void onCompletion(VideoPlayer player);

    void onError(VideoPlayer player, int what, int extra);

    void onPlaySuccess(VideoPlayer player);

    void onBeginPlay(VideoPlayer player, int extra);

    void onFreeCapture(VideoPlayer player, int extra);

    boolean canStart();

    void onPrepared(VideoPlayer player, int videoWidth, int videoHeight);

    void onSeekComplete();

    void onVideoSizeChanged(VideoPlayer player, int videoWidth, int videoHeight);
}
