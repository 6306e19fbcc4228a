/*
 * Maps a long-pressed avatar position to its user's nickname.
 */
package com.bralefen.sdk.liveinteract.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long-pressing an audience avatar starts a comment that "@"s that user.
 */
class UserItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BaseInteractFragment fragment;

    UserItemLongClickListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the range and a null entry are checked because the nickname is read right here.
        if (position >= 0 && position < fragment.mUserList.size() && fragment.mUserList.get(position) != null) {
            fragment.onClickToSay(fragment.mUserList.get(position).nickname);
            // Returning true consumes the long press; false for an ignored position lets the view
            // handle it as usual.
            return true;
        }
        return false;
    }
}
