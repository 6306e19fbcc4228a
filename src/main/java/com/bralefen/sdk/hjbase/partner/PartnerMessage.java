/*
 * Carries one immutable message from the SDK to the partner: an int code and a payload whose type
 * the code decides.
 */
package com.bralefen.sdk.hjbase.partner;

/**
 * A message from the SDK to the partner app: what is the code (2001..2004), data its payload
 * (null, a Boolean or a JSONObject, by code).
 */
public class PartnerMessage {
    public final int what;
    /**
     * Untyped, so the receiver casts by what; a wrong cast fails at run time with a
     * ClassCastException.
     */
    public final Object data;

    public PartnerMessage(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    @Override
    public String toString() {
        // Meant for logs; data prints through its own toString, or as "null" when absent.
        return "PartnerMessage{what=" + what + ", data=" + data + "}";
    }
}
