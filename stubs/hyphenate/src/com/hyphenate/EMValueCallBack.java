/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMValueCallBack: a result callback that carries
 * a value (e.g. the chat room joined).
 */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
