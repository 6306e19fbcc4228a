/*
 * Forwards a tap on a rich user's entry banner to the fragment's author click, with no null or
 * attachment check.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

/**
 * Tapping a rich user's entry banner opens that user.
 */
public class TuhaoClickListener {
    final BaseInteractFragment fragment;

    TuhaoClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    public void onTuhaoClick(AuthorBean author) {
        fragment.onAuthorClicked(author);
    }
}
