/*
 * A plain data holder filled from server JSON, so field names must match the JSON keys. Adding a
 * field here also needs a matching read and write in FocusInfo's Parcel code.
 */
package com.bralefen.sdk.hjdata.bean;

/**
 * A feed (a live or its recording) as the SDK server describes it.
 */
public class FeedInfo {
    /** the feed's id, also the live id of its room */
    public String relateid;
    public String title;
    /** cover image */
    public String image;
    /** device the live was made with */
    public String device;
    /** place name of the live */
    public String location;
    /** length in seconds */
    public int duration;
    public int watches;
    public int praises;
}
