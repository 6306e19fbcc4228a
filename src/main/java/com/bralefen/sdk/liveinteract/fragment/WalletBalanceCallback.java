/*
 * Pushes the income from a pocket reply into the fragment.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjpay.wallet.WalletBean;

/**
 * Pocket reply: shows the account's income.
 */
class WalletBalanceCallback implements ModelRequestListener<WalletBean> {
    final BaseInteractFragment fragment;

    WalletBalanceCallback(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(WalletBean model) {
        // A null model or account, or a detached fragment, leaves the shown income unchanged.
        if (model != null && model.account != null && fragment.isAdded()) {
            fragment.updateIncome(model.account.income_p, true);
        }
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        // A failure is only logged, and the shown income keeps its last value.
        LogUtils.d("wallet", "get user pocket errCode=" + errCode + ", errMsg=" + errMsg);
    }
}
