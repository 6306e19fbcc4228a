/*
 * Delivers a room info reply to the fragment only while the same room is still shown.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FocusInfo;

/**
 * Room info reply: keeps the feed and its author for the room still shown, then tells the
 * fragment. A reply for a room left in the meantime is dropped.
 */
class LiveInfoCallback implements ModelRequestListener<FocusInfo> {
    final BaseInteractFragment fragment;
    /**
     * This is the room id captured when the request was sent; TextUtils.equals on it and mRelateId
     * also treats two nulls as equal.
     */
    final String liveId;

    LiveInfoCallback(BaseInteractFragment fragment, String liveId) {
        this.fragment = fragment;
        this.liveId = liveId;
    }

    @Override
    public void onResponse(FocusInfo info) {
        if (info == null || !TextUtils.equals(liveId, fragment.mRelateId)) {
            return;
        }
        // The feed is replaced even when null, but the author only when present, so a reply
        // without one keeps the previous author.
        fragment.feedInfo = info.feed;
        if (info.author != null) {
            fragment.mAuthorBean = info.author;
        }
        fragment.onGetLiveInfo(info);
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        // Like replies, failures are reported only for the room still shown.
        if (TextUtils.equals(liveId, fragment.mRelateId)) {
            fragment.onGetLiveInfoFailure(error, errCode, errMsg);
        }
    }
}
