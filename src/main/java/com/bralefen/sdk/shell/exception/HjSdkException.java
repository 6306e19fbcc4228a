/*
 * Checked exception that pairs a message with a numeric errorCode, fixed in the constructor, so
 * callers can branch on the code rather than the text.
 */
package com.bralefen.sdk.shell.exception;

/**
 * An SDK call that cannot be made as asked, e.g. a login check before the partner app set its
 * PartnerLoginCallback.
 */
public class HjSdkException extends Exception {
    /** no PartnerLoginCallback set */
    public static final int ERROR_NO_PARTNER_LOGIN = 1001;

    public final int errorCode;

    public HjSdkException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
