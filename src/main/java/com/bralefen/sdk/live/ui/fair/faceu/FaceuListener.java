/*
 * Callback interface between the face-U panel and its owner, used for a selection or a cancel.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

/**
 * Choices made in the face-U panel.
 */
public interface FaceuListener {

    /**
     * The item's effect package is installed under HJDirUtils.getFaceuDir() + itemId.
     */
    void onFaceuSelected(String itemId);

    void onFaceuCancel();
}
