package com.bralefen.sdk.login;

/**
 * Outcome of an SDK login check.
 */
public interface LoginListener {

    /**
     * @param result 0 when the user is signed in, otherwise the error code of the failed login
     */
    void onLoginResult(int result);
}
