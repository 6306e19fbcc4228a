/*
 * Holds the row look that ChatRowPresenter reads on each bind: the avatar shows by default, the
 * nick hides, and both bubbles are null so the layouts keep their own. No setters are declared, so
 * an instance keeps these defaults.
 */
package com.welronia.ui.style;

import android.graphics.drawable.Drawable;

/**
 * Look of the chat rows: whether avatar and nick show, and the bubble backgrounds. A null
 * background keeps the row layout's own bubble.
 */
public class MessageListItemStyle {
    private boolean showAvatar = true;
    private boolean showUserNick;
    private Drawable myBubbleBg;
    private Drawable otherBubbleBg;

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public boolean isShowUserNick() {
        return showUserNick;
    }

    public Drawable getMyBubbleBg() {
        return myBubbleBg;
    }

    public Drawable getOtherBubbleBg() {
        return otherBubbleBg;
    }
}
