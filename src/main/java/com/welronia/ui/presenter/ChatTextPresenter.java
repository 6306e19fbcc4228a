/*
 * Text message row: it picks the received or sent text layout, finds the content view, and on each
 * bind sets it to the body's text. Everything else in the row comes from ChatRowPresenter.
 */
package com.welronia.ui.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.welronia.ui.R;

/**
 * Text message row.
 */
public class ChatTextPresenter extends ChatRowPresenter {
    private TextView mContentView;

    public ChatTextPresenter(boolean isReceive, ViewGroup parent) {
        super(isReceive, parent);
    }

    @Override
    protected int getLayoutId() {
        return mIsReceive ? R.layout.message_row_received : R.layout.message_row_sent;
    }

    @Override
    protected void onFindViews(View rowView) {
        mContentView = (TextView) rowView.findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView(EMMessage message) {
        // The cast holds only for text bodies; any other body throws ClassCastException here.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        mContentView.setText(body.getMessage());
    }
}
