/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMError: the error codes that its calls report.
 */
package com.hyphenate;

public class EMError {

    /** createAccount: an account of that name exists already. */
    public static final int USER_ALREADY_EXIST = 203;
}
