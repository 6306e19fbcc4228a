/*
 * Keeps the last balance per user id in one process-wide map; both methods lock the class, a later
 * set overwrites an earlier one, and an unseen id reads as 0.
 */
package com.bralefen.sdk.hjpay.wallet;

import java.util.HashMap;
import java.util.Map;

/**
 * Wallet balances last seen in this process, per user id (e.g. from gift pushes).
 */
public class WalletManager {
    private static final Map<String, Long> balances = new HashMap<>();

    public static synchronized long getBalance(String uid) {
        Long balance = balances.get(uid);
        return balance != null ? balance : 0L;
    }

    public static synchronized void setBalance(String uid, long balance) {
        balances.put(uid, balance);
    }
}
