/*
 * Receives the outcome of a ModelRequest: the converted model on success, or an error with a code
 * and a message.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Listener of a ModelRequest; onResponse gets the reply's data as a model. The model class is the
 * type argument (ModelRequestListener&lt;WalletBean&gt;) or, for a raw listener, the parameter of its
 * own on...Response(Model) method (e.g. WalletInfoListener.onWalletResponse(WalletBean)).
 */
public interface ModelRequestListener<T> {

    /**
     * When the listener's class names T concretely, ModelRequest also uses T as the class to
     * convert data into.
     */
    void onResponse(T response);

    /**
     * Takes the same arguments as JsonRequestListener.onFailure.
     */
    void onFailure(HttpError error, int errCode, String errMsg);
}
