/*
 * Callbacks that LiveToolBar invokes, one per button; shareLive receives the Activity found from
 * the bar's context.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;

/**
 * Actions of the live tool bar.
 */
public interface LiveInteractView {

    void shareLive(Activity activity);

    void onClickComment();

    void onHideComment();

    void onMuteToggled();
}
