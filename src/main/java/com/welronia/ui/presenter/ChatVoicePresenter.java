/*
 * Plays voice messages through one MediaPlayer shared by all voice rows in static fields: the
 * player, the id of the playing message, and the presenter whose icon shows it playing. A bubble
 * click first stops whatever is playing, and starts the clicked message only if it was not the one
 * playing, so a second click acts as stop. Because rows are rebound, each bind compares the
 * message id with the playing id to take over or drop the playing icon. stopPlaying resets the
 * icon of whichever row holds it.
 */
package com.welronia.ui.presenter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.welronia.ui.R;

import java.io.File;

/**
 * Voice message row: the length in seconds; a bubble click the callback leaves to the row plays
 * the recording, and a second click stops it. One recording plays at a time.
 */
public class ChatVoicePresenter extends ChatRowPresenter {
    /**
     * Non-null only between a successful start and the next stopPlaying.
     */
    private static MediaPlayer sPlayer;
    /**
     * Compared on every bind and click; null means nothing is playing.
     */
    private static String sPlayingMsgId;
    /**
     * The one row showing the playing icon. A rebound row can take it over, so stopPlaying resets
     * the row that now displays the message.
     */
    private static ChatVoicePresenter sPlayingPresenter;

    private ImageView mVoiceView;
    private TextView mLengthView;

    public ChatVoicePresenter(boolean isReceive, ViewGroup parent) {
        super(isReceive, parent);
    }

    @Override
    protected int getLayoutId() {
        return mIsReceive ? R.layout.voice_row_received : R.layout.voice_row_sent;
    }

    @Override
    protected void onFindViews(View rowView) {
        mVoiceView = (ImageView) rowView.findViewById(R.id.iv_voice);
        mLengthView = (TextView) rowView.findViewById(R.id.tv_length);
    }

    @Override
    protected void onSetUpView(EMMessage message) {
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        // The length is printed with a trailing double quote, so a length of 7 shows as 7".
        mLengthView.setText(body.getLength() + "\"");
        if (message.getMsgId() != null && message.getMsgId().equals(sPlayingMsgId)) {
            sPlayingPresenter = this;
            showPlaying();
        } else {
            // A row that held the playing icon but now shows another message gives it up, so
            // stopPlaying will not reset an unrelated message's row.
            if (sPlayingPresenter == this) {
                sPlayingPresenter = null;
            }
            showStopped();
        }
    }

    @Override
    protected void onBubbleClick(EMMessage message) {
        // This is read before stopPlaying, which clears sPlayingMsgId.
        boolean wasPlaying = message.getMsgId() != null && message.getMsgId().equals(sPlayingMsgId);
        stopPlaying();
        if (wasPlaying) {
            return;
        }
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        // With no local file nothing plays; any earlier playback has already been stopped.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            // If the source cannot be set or prepared, the new player is released and the shared
            // state stays cleared.
            player.release();
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends on its own, the same cleanup releases the player and resets
                // the icon.
                stopPlaying();
            }
        });
        // The shared state is set only after prepare succeeded, so it never points at an unusable
        // player.
        sPlayer = player;
        sPlayingMsgId = message.getMsgId();
        sPlayingPresenter = this;
        player.start();
        showPlaying();
    }

    /**
     * This is static because it acts only on shared state. It is harmless when nothing plays: it
     * clears the id and any leftover presenter.
     */
    private static void stopPlaying() {
        if (sPlayer != null) {
            sPlayer.stop();
            sPlayer.release();
            sPlayer = null;
        }
        sPlayingMsgId = null;
        if (sPlayingPresenter != null) {
            sPlayingPresenter.showStopped();
            sPlayingPresenter = null;
        }
    }

    private void showPlaying() {
        mVoiceView.setImageResource(mIsReceive ? R.drawable.chat_from_voice_playing : R.drawable.chat_to_voice_playing);
        Drawable drawable = mVoiceView.getDrawable();
        // The animation starts only when the playing image is an AnimationDrawable.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void showStopped() {
        // Setting the still image replaces the animated drawable, which ends the animation.
        mVoiceView.setImageResource(mIsReceive ? R.drawable.chat_from_voice_playing_f3 : R.drawable.chat_to_voice_playing_f3);
    }
}
