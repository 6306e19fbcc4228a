package com.bralefen.sdk.liveinteract.gift.grabredpackage;

/**
 * Red packets of a room. The live (anchor) screen only shows red packet comments, so there is
 * nothing to grab here.
 */
public class RedPackageManager {
}
