/*
 * Shows a file message as the file's name and a readable size, picking the received or sent layout
 * from mIsReceive. The views are found once in onFindViews and filled for each message in
 * onSetUpView, so the view fields must be set before a message is bound.
 */
package com.welronia.ui.presenter;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.welronia.ui.R;

/**
 * File message row: the file's name and size. A click goes to the item click callback.
 */
public class ChatFilePresenter extends ChatRowPresenter {
    private TextView mFileNameView;
    private TextView mFileSizeView;

    public ChatFilePresenter(boolean isReceive, ViewGroup parent) {
        super(isReceive, parent);
    }

    @Override
    protected int getLayoutId() {
        return mIsReceive ? R.layout.file_row_received : R.layout.file_row_sent;
    }

    @Override
    protected void onFindViews(View rowView) {
        mFileNameView = (TextView) rowView.findViewById(R.id.tv_file_name);
        mFileSizeView = (TextView) rowView.findViewById(R.id.tv_file_size);
    }

    @Override
    protected void onSetUpView(EMMessage message) {
        // The message body must be an EMNormalFileMessageBody, or this cast throws
        // ClassCastException.
        EMNormalFileMessageBody body = (EMNormalFileMessageBody) message.getBody();
        mFileNameView.setText(body.getFileName());
        // The raw byte count becomes a short string with a unit, so 2048 bytes shows as about 2
        // kilobytes.
        mFileSizeView.setText(Formatter.formatFileSize(mContext, body.getFileSize()));
    }
}
