/*
 * Callback for an opened red packet, carrying the new income and the packet id.
 */
package com.bralefen.sdk.liveinteract.gift.grabredpackage;

/**
 * A red packet was opened; income is the receiver's new income total.
 */
public interface RedPackageListener {

    void onOpenRedPackage(long income, long redPackageId);
}
