/*
 * Holds the pocket reply as one account whose income_p counts received income; toString prints
 * null instead of failing when the account is missing.
 */
package com.bralefen.sdk.hjpay.wallet;

/**
 * The user's pocket (pocket.getMyPocket).
 */
public class WalletBean {
    public Account account;

    public static class Account {
        /** income received, in the SDK's coin */
        public long income_p;
    }

    @Override
    public String toString() {
        return "WalletBean{account.income_p=" + (account != null ? String.valueOf(account.income_p) : "null") + "}";
    }
}
