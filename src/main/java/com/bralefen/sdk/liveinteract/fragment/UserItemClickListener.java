/*
 * Maps a tapped avatar position to its user in mUserList.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping an audience avatar opens that user.
 */
class UserItemClickListener implements AdapterView.OnItemClickListener {
    final BaseInteractFragment fragment;

    UserItemClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside mUserList are ignored; a null entry inside the range is still passed
        // on.
        if (position >= 0 && position < fragment.mUserList.size()) {
            fragment.onAuthorClicked(fragment.mUserList.get(position));
        }
    }
}
