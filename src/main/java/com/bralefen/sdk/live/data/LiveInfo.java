/*
 * Plain mutable fields with no checks; income and balance are text, not numbers, and duration
 * counts whole seconds.
 */
package com.bralefen.sdk.live.data;

/**
 * State of the anchor's current live.
 */
public class LiveInfo {
    public String location;
    /** live cloud serial number and its signature, from the prepare screen */
    public String sn;
    public String usign;
    /** id the server gave the live on live.start */
    public String liveId;
    public String relateId;
    /** income during the live (wallet) */
    public String income;
    public String balance;
    public String streamId;
    /** seconds since the live started */
    public int duration;
}
