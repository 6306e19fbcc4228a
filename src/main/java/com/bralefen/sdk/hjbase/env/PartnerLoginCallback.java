/*
 * Contract the partner app implements so the SDK can read the partner's credentials, ask for a
 * login and report the result.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;

/**
 * The partner app's side of the SDK login: the SDK signs in with the partner's account id and
 * token, asks the partner to log its user in when it has none, and reports the outcome.
 */
public interface PartnerLoginCallback {

    /**
     * The SDK needs a logged-in partner user; the partner logs in and answers true, or fails.
     */
    void onPartnerLoginRequest(Activity activity, PartnerResultCallback<Boolean> callback);

    /**
     * @param openUid the SDK user id of this partner account
     */
    void onPartnerLoginSuccess(String partnerId, String partnerToken, String openUid);

    String getPartnerId();

    String getPartnerToken();

    /**
     * Receives the same id and token that failed, so the partner can tell which credentials were
     * rejected.
     */
    void onPartnerLoginFail(String partnerId, String partnerToken);
}
