package com.bralefen.sdk.hjbase.partner;

/**
 * What the partner learns about a live room when its channel is created.
 */
public class PartnerInitInfo {
    /** the live id (relateid) of the room */
    public String relatedId;
    /** the SDK user id of the viewer */
    public String UID;
    /** the SDK user id of the anchor */
    public String authorUID;
    /** background image of the room */
    public String backgroud;
}
