/*
 * Handles the download-finished message from DownloadTask on the thread that owns FaceuLayout's
 * handler. It clears the item's downloading flag, reports the item if it is still selected, and
 * refreshes the list.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.os.Handler;
import android.os.Message;

class ResultHandler implements Handler.Callback {
    final FaceuLayout layout;

    ResultHandler(FaceuLayout remote) {
        layout = remote;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!layout.destroyed) {
            switch (msg.what) {
                // download finished message
                case 11:
                    final int categoryIndex = msg.arg1;
                    final int itemIndex = msg.arg2;
                    layout.categories.get(categoryIndex).items.get(itemIndex).downloading = false;
                    // If another item was tapped in the meantime, that tap deselected this one, so
                    // no callback is made.
                    if (layout.categories.get(categoryIndex).items.get(itemIndex).selected) {
                        if (layout.listener != null) {
                            layout.listener.onFaceuSelected(layout.categories.get(categoryIndex).items.get(itemIndex).itemId);
                        }
                    }
                    layout.adapter.notifyDataSetChanged();
                    break;
            }
        }
        return true;
    }
}
