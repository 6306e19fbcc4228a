/*
 * Turns LivingManager events into UI actions for its LivingFragment, overriding from
 * EmptyLivingCallback only the events it needs. Most handlers check owner.isAdded() first and do
 * nothing while the fragment is detached. It starts the live once the surface is ready and hands
 * the server's live id to the overlay. It also forwards info changes and bitrate warnings, and
 * when the live finishes it builds a FocusInfo summary for the info listener.
 */
package com.bralefen.sdk.live.ui;

import android.graphics.SurfaceTexture;
import android.os.Bundle;

import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;
import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.hjdata.bean.FeedInfo;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.R;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.manager.EmptyLivingCallback;
import com.bralefen.sdk.liveinteract.secretlive.bean.SecretLiveBean;

class LivingPlayerCallbackAdapter extends EmptyLivingCallback {
    final LivingFragment owner;

    LivingPlayerCallbackAdapter(LivingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraError() {
        if (!owner.isAdded()) {
            return;
        }
        ToastUtils.showShort(owner.getActivity(), R.string.hj_ui_live_error_camera_not_support);
        // A camera error is fatal: after the toast the hosting activity is closed.
        owner.getActivity().finish();
    }

    @Override
    public void onSurfaceAvailable(boolean success, SurfaceTexture surface, int width, int height) {
        if (success) {
            // A failed surface leaves the live unstarted.
            owner.livingPlayer.startLive();
        }
    }

    @Override
    public void onLiveStarted(String liveId, String sn, String content) {
        // The overlay joins the live's room once the server gave the live its id.
        if (owner.isAdded() && owner.controlFragment != null) {
            Bundle info = new Bundle();
            info.putString("sn", sn);
            info.putString("liveId", liveId);
            info.putString("content", content);
            owner.controlFragment.setInfo(info);
        }
    }

    @Override
    public void onLiveFinished() {
        if (owner.isAdded()) {
            // The summary combines the live's duration, id and balance with the current user's
            // author data.
            LiveInfo info = owner.livingPlayer.getLiveInfo();
            FocusInfo fInfo = new FocusInfo();
            FeedInfo feedInfo = new FeedInfo();
            fInfo.feed = feedInfo;
            feedInfo.duration = info.duration;
            feedInfo.relateid = info.liveId;

            fInfo.author = AuthorBean.createFromUser();
            try {
                // balance arrives as a string; a non-number such as "12a" throws, the author keeps
                // its default balance, and the summary is still sent.
                fInfo.author.balance = Long.valueOf(info.balance);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            final SecretLiveBean secretLiveBean = owner.livingPlayer.getSecretLive();
            // The secret-live type is reported as 0 when there is no secret live.
            EventAgentWrapper.Live.onLiveLiveTimeEvent(owner.getActivity(), fInfo.author.uid, fInfo.feed.relateid, LiveConfig.hardwareEncodingSupported, secretLiveBean != null ? secretLiveBean.type : 0, fInfo.feed.duration);
            if (owner.infoListener != null) {
                owner.infoListener.onFocusInfo(fInfo);
            }
        }
    }

    @Override
    public void onLiveInfoChanged(String title, String praiseNum, String watches) {
        if (owner.isAdded() && owner.infoListener != null) {
            owner.infoListener.onLiveInfoChanged(title, praiseNum, watches);
        }
    }

    @Override
    public void onAutoAdjustBitrate(int warningLevel) {
        if (owner.controlFragment != null) {
            // This is passed on even while the fragment is detached, and onBitrateWarning checks
            // the activity itself.
            owner.controlFragment.onBitrateWarning(warningLevel);
        }
    }

}
