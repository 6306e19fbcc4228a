/*
 * Carries the sent comment and its gift id from the send request to the reply, so the comment is
 * shown locally from the values given at send time; the response object itself is not read.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 * Comment send reply. On success the own comment shows at once (a fly comment also flies), the
 * input is cleared and closed; on failure the reason is toasted. The send button comes back
 * either way.
 */
class CommentSendCallback implements ModelRequestListener {
    /**
     * Gift id of a fly comment, as in BaseInteractFragment.postComment.
     */
    private static final int GIFT_FLY = 250;

    final BaseInteractFragment fragment;
    final ChatBean chatBean;
    final int gift;

    CommentSendCallback(BaseInteractFragment fragment, ChatBean chatBean, int gift) {
        this.fragment = fragment;
        this.chatBean = chatBean;
        this.gift = gift;
    }

    @Override
    public void onResponse(Object response) {
        // A reply that arrives after the fragment is detached does nothing, and the input stays as
        // it is.
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.mChatManager != null) {
            fragment.addComment(chatBean);
        }
        if (gift == GIFT_FLY && fragment.flyViewManager != null) {
            // The comment list and the fly queue hold this same object, which now carries
            // giftComment set to 1.
            chatBean.giftComment = 1;
            fragment.flyViewManager.add(chatBean);
        }
        if (fragment.mEmojiedit != null) {
            // The input is cleared, the send button enabled again and every panel closed, in that
            // order.
            fragment.mEmojiedit.setEditTextText("");
            fragment.mEmojiedit.controlSendEnable(true);
            fragment.mEmojiedit.hideAllPanel();
        }
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        // The toast uses the application context, so it still shows when the fragment is detached;
        // an empty server message falls back to the fixed text.
        ToastUtils.showShort(AppConfig.getAppContext(), TextUtils.isEmpty(errMsg) ? "评论发送失败" : errMsg);
        // Only the button is restored; the typed text stays, so it can be sent again.
        if (fragment.isAdded() && fragment.mEmojiedit != null) {
            fragment.mEmojiedit.controlSendEnable(true);
        }
    }
}
