/*
 * Handles the wallet reply requested after a successful start: it copies the account's income_p
 * into liveInfo.income as text, and a failure only logs, leaving income unchanged.
 */
package com.bralefen.sdk.live.manager;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

class WalletInfoListener implements ModelRequestListener {
    final LivingManager owner;

    WalletInfoListener(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        onWalletResponse((WalletBean) response);
    }

    public void onWalletResponse(WalletBean model) {
        // model is logged before the null check below; a null model logs as "null".
        LogUtils.d(LivingManager.TAG, "netRequestGetUserPocketNew:" + model);
        // A null model or a null account skips the update as well.
        if (model != null && model.account != null) {
            owner.liveInfo.income = String.valueOf(model.account.income_p);
        }
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        // Unlike the start and resume listeners, a failure here does not end the live.
        LogUtils.d(LivingManager.TAG, "netRequestGetUserPocketNew:" + error.getMessage());
    }
}
