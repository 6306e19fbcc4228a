/*
 * Builds one chat row view and rebinds it to a message each time the list reuses it. createChatRow
 * must run first: it inflates the subclass layout, looks up the shared views (any of them may be
 * absent and is then skipped), lets the subclass find its own views, and installs listeners that
 * read the bound message only when clicked. onBindViewHolder stores the message, position,
 * callback and style, then fills the timestamp, user info, style and content, and for sent rows
 * the send status. Status callbacks post back to the row and update it only if it still shows that
 * message.
 */
package com.welronia.ui.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.squareup.picasso.Picasso;
import com.welronia.ui.R;
import com.welronia.ui.adapter.BaseAdapter;
import com.welronia.ui.item.callback.ChatItemClickCallBack;
import com.welronia.ui.style.MessageListItemStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds one chat row view and binds messages to it. Received rows sit on the left, sent rows on
 * the right, each kind with its own layout. The views every row has: timestamp, iv_userhead,
 * tv_userid (received rows), bubble, and for sent rows progress_bar and msg_status.
 */
public abstract class ChatRowPresenter {
    /** Message attributes the sender sets: its display name and avatar url. */
    protected static final String ATTR_USER_NAME = "NAME";
    protected static final String ATTR_USER_AVATAR = "IMG";
    /** A timestamp shows above a message sent this long after the previous one. */
    private static final long TIMESTAMP_INTERVAL = 5 * 60 * 1000;

    protected final boolean mIsReceive;
    protected final ViewGroup mParent;
    /**
     * Set by createChatRow and null before it. Picasso uses it to load avatars.
     */
    protected Context mContext;
    /**
     * Supplies the previous message for the timestamp gap, so createChatRow must have run before
     * any bind.
     */
    protected BaseAdapter mAdapter;
    protected View mRowView;

    /**
     * The message bound now. Listeners and status callbacks compare against it because the same
     * row is rebound to other messages.
     */
    protected EMMessage mMessage;
    /**
     * Adapter index of the bound message; position minus one finds the message above it.
     */
    protected int mPosition;
    protected ChatItemClickCallBack mItemClickListener;
    protected MessageListItemStyle mItemStyle;

    /**
     * The shared views are looked up once per row and may be null when a layout lacks them, so
     * every use checks for null first.
     */
    protected TextView mTimestampView;
    protected ImageView mUserAvatarView;
    protected TextView mUserNickView;
    protected View mBubbleLayout;
    protected ProgressBar mProgressBar;
    protected ImageView mStatusView;

    public ChatRowPresenter(boolean isReceive, ViewGroup parent) {
        mIsReceive = isReceive;
        mParent = parent;
    }

    /**
     * The row layout for the direction, e.g. message_row_received / message_row_sent.
     */
    protected abstract int getLayoutId();

    /** Finds the views of this row kind. */
    protected abstract void onFindViews(View rowView);

    /** Shows the message's content in the row. */
    protected abstract void onSetUpView(EMMessage message);

    /**
     * The row's own action on a bubble click the callback did not handle. Nothing by default.
     */
    protected void onBubbleClick(EMMessage message) {
    }

    public View createChatRow(Context context, BaseAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        // Passing the parent with attachToRoot false gives the root the parent's layout params
        // without adding it; the list adds the row itself.
        mRowView = LayoutInflater.from(context).inflate(getLayoutId(), mParent, false);
        mTimestampView = (TextView) mRowView.findViewById(R.id.timestamp);
        mUserAvatarView = (ImageView) mRowView.findViewById(R.id.iv_userhead);
        mUserNickView = (TextView) mRowView.findViewById(R.id.tv_userid);
        mBubbleLayout = mRowView.findViewById(R.id.bubble);
        mProgressBar = (ProgressBar) mRowView.findViewById(R.id.progress_bar);
        mStatusView = (ImageView) mRowView.findViewById(R.id.msg_status);
        // The subclass finds its views after the shared ones and before the listeners are set, so
        // onSetUpView can rely on them at bind time.
        onFindViews(mRowView);
        // Listeners are installed once per row view; rebinding only swaps the fields they read.
        setClickListeners();
        return mRowView;
    }

    /**
     * The fields are stored first because every setUp step below reads them rather than its
     * arguments.
     */
    public void onBindViewHolder(EMMessage message, int position, ChatItemClickCallBack itemClickListener,
                                 MessageListItemStyle itemStyle) {
        mMessage = message;
        mPosition = position;
        mItemClickListener = itemClickListener;
        mItemStyle = itemStyle;
        setUpTimestamp();
        setUpUserInfo();
        applyStyle();
        onSetUpView(message);
        // Only sent rows track delivery; received rows never touch the progress bar or status
        // icon.
        if (!mIsReceive) {
            setUpSendStatus(message);
        }
    }

    private void setClickListeners() {
        if (mBubbleLayout != null) {
            mBubbleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before the first bind has no message and is ignored.
                    if (mMessage == null) {
                        return;
                    }
                    // The callback gets the click first; when there is none, or it returns false,
                    // the row's own action runs (for example, a voice row plays its recording).
                    if (mItemClickListener == null || !mItemClickListener.onBubbleClick(mMessage)) {
                        onBubbleClick(mMessage);
                    }
                }
            });
            mBubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mMessage != null && mItemClickListener != null) {
                        mItemClickListener.onBubbleLongClick(mMessage);
                    }
                    // Returning true consumes the long press even without a callback, so no plain
                    // click follows it.
                    return true;
                }
            });
        }
        if (mUserAvatarView != null) {
            mUserAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMessage != null && mItemClickListener != null) {
                        // Avatar callbacks receive the sender id from getFrom, not the message.
                        mItemClickListener.onUserAvatarClick(mMessage.getFrom());
                    }
                }
            });
            mUserAvatarView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mMessage != null && mItemClickListener != null) {
                        mItemClickListener.onUserAvatarLongClick(mMessage.getFrom());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Shows the time above the first message and above any message that follows the previous one
     * after more than TIMESTAMP_INTERVAL.
     */
    private void setUpTimestamp() {
        if (mTimestampView == null) {
            return;
        }
        // Position 0 has no previous message, so the first row always shows its time.
        EMMessage previous = mPosition > 0 ? mAdapter.getItem(mPosition - 1) : null;
        // The gap is compared with 300000 ms and must be strictly greater. Example: a previous
        // message at 10:00:00 and this one at 10:04:59 differ by 299000 ms, so the time is hidden;
        // at 10:05:01 it shows. Math.abs also covers messages that are out of time order.
        if (previous == null || Math.abs(mMessage.getMsgTime() - previous.getMsgTime()) > TIMESTAMP_INTERVAL) {
            mTimestampView.setText(formatTime(mMessage.getMsgTime()));
            mTimestampView.setVisibility(View.VISIBLE);
        } else {
            mTimestampView.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the pattern against the current time: a different year gives the full date, the same
     * year but another day gives month-day and time, and today gives only hours and minutes. The
     * day of year is compared only once the years match.
     */
    private static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // Each call builds its own formatter in the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private void setUpUserInfo() {
        if (mUserAvatarView != null) {
            // A missing attribute comes back as an empty string, so the default avatar shows.
            String avatar = mMessage.getStringAttribute(ATTR_USER_AVATAR, "");
            // The literal text "null", in any case, also counts as no avatar.
            if (TextUtils.isEmpty(avatar) || "null".equalsIgnoreCase(avatar)) {
                // The pending load is cancelled so that an earlier load into this reused view
                // cannot later overwrite the default avatar.
                Picasso.with(mContext).cancelRequest(mUserAvatarView);
                mUserAvatarView.setImageResource(R.drawable.chat_defult_avatar);
            } else {
                Picasso.with(mContext).load(avatar)
                        .placeholder(R.drawable.chat_defult_avatar)
                        .error(R.drawable.chat_defult_avatar)
                        .into(mUserAvatarView);
            }
        }
        if (mUserNickView != null) {
            // Without a NAME attribute the nick falls back to the sender id.
            mUserNickView.setText(mMessage.getStringAttribute(ATTR_USER_NAME, mMessage.getFrom()));
        }
    }

    private void applyStyle() {
        // With no style the avatar shows and the nick hides, the same as a default
        // MessageListItemStyle.
        boolean showAvatar = mItemStyle == null || mItemStyle.isShowAvatar();
        boolean showNick = mItemStyle != null && mItemStyle.isShowUserNick();
        if (mUserAvatarView != null) {
            mUserAvatarView.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        }
        if (mUserNickView != null) {
            mUserNickView.setVisibility(showNick ? View.VISIBLE : View.GONE);
        }
        if (mItemStyle != null && mBubbleLayout != null) {
            Drawable bubble = mIsReceive ? mItemStyle.getOtherBubbleBg() : mItemStyle.getMyBubbleBg();
            if (bubble != null) {
                // each row needs its own drawable instance, or pressed states are shared
                Drawable.ConstantState state = bubble.getConstantState();
                // When the drawable has no constant state, the shared instance itself is used as
                // the fallback.
                ViewCompat.setBackground(mBubbleLayout, state != null ? state.newDrawable() : bubble);
            }
        }
    }

    /**
     * Sent rows show a progress bar while the message is on its way and the failed icon when the
     * send failed. The row follows the send through the message's status callback.
     */
    private void setUpSendStatus(final EMMessage message) {
        // The current status is drawn at once. A callback is set only while the message is still
        // CREATE or INPROGRESS, because a finished message will not change again.
        updateSendStatus(message);
        EMMessage.Status status = message.status();
        if (status == EMMessage.Status.INPROGRESS || status == EMMessage.Status.CREATE) {
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Success and error both end sending; the view then redraws from
                    // message.status(), whatever the outcome was.
                    postStatusUpdate(message);
                }

                @Override
                public void onError(int code, String error) {
                    postStatusUpdate(message);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    private void postStatusUpdate(final EMMessage message) {
        // View.post runs the update on the UI thread, whatever thread the callback arrives on.
        mRowView.post(new Runnable() {
            @Override
            public void run() {
                // the row may show another message by now
                if (mMessage == message) {
                    updateSendStatus(message);
                }
            }
        });
    }

    private void updateSendStatus(EMMessage message) {
        EMMessage.Status status = message.status();
        // CREATE counts as sending, so a message not yet started also shows the bar.
        boolean sending = status == EMMessage.Status.INPROGRESS || status == EMMessage.Status.CREATE;
        if (mProgressBar != null) {
            mProgressBar.setVisibility(sending ? View.VISIBLE : View.GONE);
        }
        if (mStatusView != null) {
            // The failed icon shows only for FAIL; SUCCESS hides both the bar and the icon.
            mStatusView.setVisibility(status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
        }
    }
}
