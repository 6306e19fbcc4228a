/*
 * Binds a location message to its row: it picks the received or sent location layout, finds the
 * address view, and on each bind writes the body's address into it. Timestamp, user info, clicks
 * and send status come from ChatRowPresenter.
 */
package com.welronia.ui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.welronia.ui.R;

/**
 * Location message row: shows the address. A click goes to the item click callback.
 */
public class ChatLocationPresenter extends ChatRowPresenter {
    private TextView mLocationView;

    public ChatLocationPresenter(boolean isReceive, ViewGroup parent) {
        super(isReceive, parent);
    }

    @Override
    protected int getLayoutId() {
        return mIsReceive ? R.layout.location_row_received : R.layout.location_row_sent;
    }

    @Override
    protected void onFindViews(View rowView) {
        mLocationView = (TextView) rowView.findViewById(R.id.tv_location);
    }

    @Override
    protected void onSetUpView(EMMessage message) {
        // The cast holds only for location bodies; a message with any other body throws
        // ClassCastException here.
        EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
        mLocationView.setText(body.getAddress());
    }
}
