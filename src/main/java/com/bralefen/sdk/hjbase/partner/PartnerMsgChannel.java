/*
 * A handle through which the SDK gives the partner's side of a room channel its current session
 * id.
 */
package com.bralefen.sdk.hjbase.partner;

/**
 * The channel of one live room session between SDK and partner app; the room gives it a new
 * session id when it is reused for another live.
 */
public interface PartnerMsgChannel {

    void setSessionID(long sessionID);
}
