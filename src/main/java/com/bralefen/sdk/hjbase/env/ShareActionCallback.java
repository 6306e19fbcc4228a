/*
 * Lets the partner app share on the SDK's behalf, for native and H5 content, and report the result
 * through PartnerResultCallback.
 */
package com.bralefen.sdk.hjbase.env;

import android.app.Activity;
import android.os.Bundle;

/**
 * The partner app shares for the SDK. The bundle of onCustomShare holds "liveID", "sn", "type",
 * "title", "cover", "authorUID", "authorNick" and "UID".
 */
public interface ShareActionCallback {

    void onCustomShare(Activity activity, Bundle bundle, PartnerResultCallback<Object> callback);

    void onCustomH5Share(Activity activity, Bundle bundle, PartnerResultCallback<Object> callback);
}
