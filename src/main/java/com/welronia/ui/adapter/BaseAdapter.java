/*
 * Adapts a list of chat messages for a RecyclerView by turning each message's type and direction
 * into a view-type integer, and then turning that integer into a row presenter. getItemViewType
 * classifies a message. onCreateViewHolder builds a presenter for the view type and wraps the row
 * view it creates in a ChatViewHolder. onBindViewHolder hands the message, its position, the click
 * callback and the item style to that holder's presenter. The protected fields are set from
 * outside this class, and mContext is read each time a holder is created, so it needs its value
 * before the list first lays out.
 */
package com.welronia.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.welronia.ui.item.callback.ChatItemClickCallBack;
import com.welronia.ui.presenter.ChatBigExpressionPresenter;
import com.welronia.ui.presenter.ChatFilePresenter;
import com.welronia.ui.presenter.ChatImagePresenter;
import com.welronia.ui.presenter.ChatLocationPresenter;
import com.welronia.ui.presenter.ChatRowPresenter;
import com.welronia.ui.presenter.ChatTextPresenter;
import com.welronia.ui.presenter.ChatVoicePresenter;
import com.welronia.ui.presenter.NullPresenter;
import com.welronia.ui.style.MessageListItemStyle;

import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "BaseAdapter";
    /**
     * Passed to each presenter when it builds a row view.
     */
    protected Context mContext;
    protected String mToChatUserAccount;
    protected String mToChatUserName;
    protected String mToUserHeadImage = "";
    /**
     * Passed unchanged to every presenter on each bind, and null until something sets it.
     */
    protected ChatItemClickCallBack mItemClickListener;
    protected MessageListItemStyle mItemStyle;

    /**
     * Holds the caller's list reference, not a copy, so changes made to that list show only after
     * a notify call.
     */
    List<EMMessage> mChatMessages = null;

    public BaseAdapter() {
    }

    /**
     * Swaps the list reference and redraws every row; passing null makes the list empty through
     * getItemCount.
     */
    public void setData(List<EMMessage> data) {
        mChatMessages = data;
        notifyDataSetChanged();
    }


    /**
     * Each message type has a send code and a receive code, and createChatRowPresenter needs a
     * case for every code itemViewType can return. Example: a received IMAGE message yields 5,
     * which builds ChatImagePresenter(true, parent).
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    private static final int MESSAGE_TYPE_SENT_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
    private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
    private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
    private static final int MESSAGE_TYPE_SENT_FILE = 10;
    private static final int MESSAGE_TYPE_RECV_FILE = 11;
    private static final int MESSAGE_TYPE_SENT_EXPRESSION = 12;
    private static final int MESSAGE_TYPE_RECV_EXPRESSION = 13;

    @Override
    public int getItemViewType(int position) {
        return itemViewType(position);
    }

    /**
     * Returns -1 when the position has no message or the type is none of the six checked, which
     * are TXT, IMAGE, LOCATION, VOICE, VIDEO and FILE; -1 falls to the default branch of
     * createChatRowPresenter. Every direction other than RECEIVE counts as sent.
     */
    private int itemViewType(int position) {
        int type = -1;

        EMMessage message = getItem(position);
        if (message != null) {
            EMMessage.Type emType = message.getType();
            if (emType == EMMessage.Type.TXT) {
                // A TXT message whose em_is_big_expression attribute is true becomes an expression
                // row, and a missing attribute reads as false, so plain text is the fallback.
                // Example: a received TXT message with the flag set yields 13.
                boolean isBigExpression = message.getBooleanAttribute(
                        "em_is_big_expression",
                        false);
                if (isBigExpression) {
                    type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_EXPRESSION
                            : MESSAGE_TYPE_SENT_EXPRESSION;
                } else {
                    type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
                            : MESSAGE_TYPE_SENT_TXT;
                }
            } else if (emType == EMMessage.Type.IMAGE) {
                type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
                        : MESSAGE_TYPE_SENT_IMAGE;
            } else if (emType == EMMessage.Type.LOCATION) {
                type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION
                        : MESSAGE_TYPE_SENT_LOCATION;
            } else if (emType == EMMessage.Type.VOICE) {
                type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE
                        : MESSAGE_TYPE_SENT_VOICE;
            } else if (emType == EMMessage.Type.VIDEO) {
                type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO
                        : MESSAGE_TYPE_SENT_VIDEO;
            } else if (emType == EMMessage.Type.FILE) {
                type = message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE
                        : MESSAGE_TYPE_SENT_FILE;
            }
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show before setData is called.
        return mChatMessages == null ? 0 : mChatMessages.size();
    }


    /**
     * Returns null when the list is null or the position is at or past its end, and itemViewType
     * turns that null into -1; a negative position still reaches List.get.
     */
    public EMMessage getItem(int position) {
        if (mChatMessages != null && position < mChatMessages.size()) {
            return mChatMessages.get(position);
        }
        return null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The presenter chosen here stays with the holder for its whole life, so RecyclerView only
        // rebinds the holder to messages of the same view type.
        return new ChatViewHolder(createChatRowPresenter(parent, viewType));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder viewHolder = ((ChatViewHolder) holder);
        // Reads the list directly instead of through getItem, so it relies on RecyclerView binding
        // only positions below getItemCount.
        viewHolder.mPresenter.onBindViewHolder(mChatMessages.get(position), position, mItemClickListener, mItemStyle);
    }


    /**
     * Inner rather than static so its constructor can read the adapter's mContext; the row view
     * the presenter returns becomes the holder's itemView.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        ChatRowPresenter mPresenter;

        ChatViewHolder(ChatRowPresenter presenter) {
            super(presenter.createChatRow(mContext, BaseAdapter.this));
            mPresenter = presenter;
        }
    }

    /**
     * The first constructor argument is true for every receive code and false for every send code.
     * Example: code 12, a sent expression, builds ChatBigExpressionPresenter(false, parent).
     */
    private ChatRowPresenter createChatRowPresenter(ViewGroup parent, int viewType) {
        ChatRowPresenter presenter;

        switch (viewType) {
            case MESSAGE_TYPE_RECV_TXT:
                presenter = new ChatTextPresenter(true, parent);
                break;
            case MESSAGE_TYPE_SENT_TXT:
                presenter = new ChatTextPresenter(false, parent);
                break;
            case MESSAGE_TYPE_SENT_IMAGE:
                presenter = new ChatImagePresenter(false, parent);
                break;
            case MESSAGE_TYPE_SENT_LOCATION:
                presenter = new ChatLocationPresenter(false, parent);
                break;
            case MESSAGE_TYPE_RECV_LOCATION:
                presenter = new ChatLocationPresenter(true, parent);
                break;
            case MESSAGE_TYPE_RECV_IMAGE:
                presenter = new ChatImagePresenter(true, parent);
                break;
            case MESSAGE_TYPE_SENT_VOICE:
                presenter = new ChatVoicePresenter(false, parent);
                break;
            case MESSAGE_TYPE_RECV_VOICE:
                presenter = new ChatVoicePresenter(true, parent);
                break;
            case MESSAGE_TYPE_SENT_FILE:
                presenter = new ChatFilePresenter(false, parent);
                break;
            case MESSAGE_TYPE_RECV_FILE:
                presenter = new ChatFilePresenter(true, parent);
                break;
            case MESSAGE_TYPE_SENT_EXPRESSION:
                presenter = new ChatBigExpressionPresenter(false, parent);
                break;
            case MESSAGE_TYPE_RECV_EXPRESSION:
                presenter = new ChatBigExpressionPresenter(true, parent);
                break;
            // Both video codes share the default branch with -1 and any other value, and get a
            // NullPresenter built with false whatever the direction.
            case MESSAGE_TYPE_SENT_VIDEO:
            case MESSAGE_TYPE_RECV_VIDEO:
            default:
                presenter = new NullPresenter(false, parent);
                break;
        }
        return presenter;
    }
}
