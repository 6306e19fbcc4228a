/*
 * Wraps a FocusInfo together with an isChosen flag, both given at construction.
 */
package com.welronia.guestmgr.entity;

import com.bralefen.sdk.hjdata.bean.FocusInfo;

public class ListInfo {
    public FocusInfo focusInfo;
    public boolean isChosen;

    public ListInfo(FocusInfo info, boolean isChosen) {
        this.focusInfo = info;
        this.isChosen = isChosen;
    }
}
