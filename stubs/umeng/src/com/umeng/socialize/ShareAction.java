// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction. There are no share target
// apps (WeChat, QQ, ...) here: share() reports the share as cancelled to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMWeb mWeb;
    private UMImage mImage;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** No target app can take the content, so the share ends as cancelled. */
    public void share() {
        // Umeng calls onStart before the outcome; here only onCancel comes, and with no listener
        // nothing happens.
        if (mListener != null) {
            mListener.onCancel(mPlatform);
        }
    }
}
