/*
 * Generic result callback the SDK uses to answer calls made for the partner app.
 */
package com.bralefen.sdk.hjbase.env;

/**
 * Result of an SDK call made for the partner app.
 */
public interface PartnerResultCallback<T> {

    void onSuccess(T result);

    /**
     * @param errno the SDK server's errno, or a local code (e.g. -1 for a network failure)
     */
    void onFailure(int errno, String msg);
}
