/*
 * Stands in for message kinds that have no row: createChatRow returns a plain full-width view of
 * zero height instead of inflating a layout, and binding only records the message and position.
 * None of the base class's view lookups, listeners or setUp steps run, so the abstract hooks stay
 * empty and return 0; the overridden methods never call them.
 */
package com.welronia.ui.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.welronia.ui.adapter.BaseAdapter;
import com.welronia.ui.item.callback.ChatItemClickCallBack;
import com.welronia.ui.style.MessageListItemStyle;

/**
 * Row of a message kind the list does not show (video, unknown types): an empty view.
 */
public class NullPresenter extends ChatRowPresenter {

    public NullPresenter(boolean isReceive, ViewGroup parent) {
        super(isReceive, parent);
    }

    @Override
    public View createChatRow(Context context, BaseAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        mRowView = new View(context);
        mRowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return mRowView;
    }

    @Override
    public void onBindViewHolder(EMMessage message, int position, ChatItemClickCallBack itemClickListener,
                                 MessageListItemStyle itemStyle) {
        mMessage = message;
        mPosition = position;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onFindViews(View rowView) {
    }

    @Override
    protected void onSetUpView(EMMessage message) {
    }
}
