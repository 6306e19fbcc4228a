/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMCallBack: the result callback of a login or of
 * a message send.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
