// Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI. No share target app is
// started here, so no activity result ever belongs to a share.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Hands a target app's result back to the pending share; there is never one here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
