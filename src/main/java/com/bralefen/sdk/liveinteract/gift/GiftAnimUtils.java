/*
 * Reads a shared dimension through the application context, so no view is needed.
 */
package com.bralefen.sdk.liveinteract.gift;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;

/**
 * Sizes shared by the gift rows and the comment list.
 */
public class GiftAnimUtils {

    /**
     * The comment list's bottom padding in pixels; gift rows sit just above it.
     */
    public static int getCommentListPaddingBottom() {
        // getDimensionPixelSize converts the value to pixels and rounds it to a whole number.
        return AppConfig.getAppContext().getResources().getDimensionPixelSize(R.dimen.hj_ui_live_comment_padding_bottom);
    }
}
