/*
 * Singleton holding the partner's callbacks and the live UI settings as public mutable fields,
 * shared by every screen in the process. uiFlags is a bit set built by combining the UI_ constants
 * with |.
 */
package com.bralefen.sdk.hjbase.env;

import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.plugin.PluginCallback;

/**
 * Process-wide state of the SDK: the partner app's callbacks (set through HJSDK / HJLiveSDK and
 * read by the screens) and the switches that shape the live UI.
 */
public class SDKCore {

    /**
     * UI flags, see isUIFlagSet; none is set by default, so a live screen shows its own views and
     * a play screen keeps audience list, close button, comments, pocket and red-packet comments
     * hidden.
     */
    public static final int UI_SHOW_AUDIENCE_LIST_VIEW = 1;
    public static final int UI_SHOW_CLOSE_BTN = 1 << 1;
    public static final int UI_SHOW_COMMENT_VIEW_IN_LIVEPLAY = 1 << 2;
    public static final int UI_SHOW_POCKET_VIEW = 1 << 3;
    public static final int UI_SHOW_RED_PACK_COMMENT = 1 << 4;

    /**
     * Created eagerly, so getInstance never returns null and needs no locking. The fields
     * themselves are not synchronized.
     */
    private static final SDKCore instance = new SDKCore();

    /** landscape ("glasses") live mode */
    public boolean isGlassesMode;
    /** whether the prepare screen offers secret (private) lives */
    public boolean showSecretLive;

    public PartnerLiveMessageCallback mPartnerLiveMessageCallback;
    public ShareActionCallback mShareActionCallback;
    public PartnerLoginCallback mPartnerLoginCallback;
    public PluginCallback mPluginCallback;

    public int uiFlags;

    private SDKCore() {
    }

    public static SDKCore getInstance() {
        return instance;
    }

    public boolean isUIFlagSet(int flag) {
        // Every bit of flag must be set. For UI_SHOW_CLOSE_BTN | UI_SHOW_POCKET_VIEW (2 | 8 = 10),
        // the result is true only when both are on, and flag 0 is always true.
        return (uiFlags & flag) == flag;
    }
}
