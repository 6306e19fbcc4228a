/*
 * Records an AMR voice clip for as long as the press-to-speak button is held, driven by the touch
 * events the host passes to onPressToSpeakBtnTouch. A down event starts a MediaRecorder writing to
 * a new timestamped file and shows this hint view. Moving above the button's top edge switches the
 * hint to release-to-cancel. Releasing there, or a cancel event, discards the clip. Releasing
 * inside stops the recorder, and a clip of at least one whole second goes to the callback with its
 * path and length. mRecorder is non-null only while a recording is running, and every end path
 * releases it and sets it to null.
 */
package com.welronia.ui.menu;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.ui.R;
import com.welronia.ui.menu.callback.ChatVoiceRecorderCallback;

import java.io.File;

/**
 * The recording hint shown while the "press to speak" button is held. Holding the button records
 * (AMR) into a file; releasing it hands the file to the callback, sliding up out of the button
 * first cancels the recording.
 */
public class ChatVoiceRecorderView extends RelativeLayout {
    /** Recordings shorter than this are dropped. */
    private static final int MIN_SECONDS = 1;

    /**
     * mVoiceFile names the clip currently being written, and mStartTime is the wall-clock start
     * used to measure the clip's length.
     */
    private TextView mRecordingHint;
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    private long mStartTime;

    public ChatVoiceRecorderView(Context context) {
        this(context, null);
    }

    public ChatVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_voice_recorder, this);
        mRecordingHint = (TextView) findViewById(R.id.recording_hint);
        setVisibility(INVISIBLE);
    }

    /**
     * Handles the touches of the "press to speak" button.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, ChatVoiceRecorderCallback callback) {
        // Each handled action returns true so the button keeps receiving the rest of the gesture.
        // Other actions return false.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Touch coordinates are relative to the button, so a negative y means the finger
                // is above its top edge.
                if (event.getY() < 0) {
                    showReleaseToCancelHint();
                } else {
                    showMoveUpToCancelHint();
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                // The same above-the-edge test as on move decides between cancelling and keeping
                // the clip.
                if (event.getY() < 0) {
                    discardRecording();
                } else {
                    int seconds = stopRecording();
                    // Zero means the recording failed, was too short or never started, so the
                    // callback is skipped.
                    if (seconds > 0 && callback != null) {
                        callback.onVoiceRecordComplete(mVoiceFile.getAbsolutePath(), seconds);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                discardRecording();
                return true;
            default:
                return false;
        }
    }

    private void startRecording() {
        // Any recorder left over from a previous gesture is released and its file deleted before a
        // new one starts.
        discardRecording();
        // App-specific external storage is used, with internal storage when external is
        // unavailable.
        File dir = getContext().getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(getContext().getFilesDir(), "voice");
        }
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        // The millisecond timestamp gives each clip its own file name.
        mVoiceFile = new File(dir, "voice" + System.currentTimeMillis() + ".amr");
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: audio source, then output format, then encoder and
            // output file, then prepare and start. Setting them in another order throws
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mVoiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // On any failure the half-made recorder and file are dropped, and mRecorder stays
            // null, so a later release just returns 0 without another toast.
            recorder.release();
            //noinspection ResultOfMethodCallIgnored
            mVoiceFile.delete();
            Toast.makeText(getContext(), R.string.Recording_without_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        // The recorder is stored only after start succeeds, so mRecorder is never a recorder that
        // failed to start.
        mRecorder = recorder;
        mStartTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
        showMoveUpToCancelHint();
    }

    /**
     * @return the length in seconds, or 0 when nothing usable was recorded
     */
    private int stopRecording() {
        // With nothing recording, 0 is returned without a toast.
        if (mRecorder == null) {
            return 0;
        }
        setVisibility(INVISIBLE);
        // Integer division rounds down. For example, 1999 ms gives 1 second, and 900 ms gives 0,
        // which is below MIN_SECONDS, so that clip is deleted and the too-short toast shows.
        int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded
            stopped = false;
        }
        // The recorder is released whether or not stop succeeded.
        mRecorder.release();
        mRecorder = null;
        if (!stopped || seconds < MIN_SECONDS) {
            //noinspection ResultOfMethodCallIgnored
            mVoiceFile.delete();
            Toast.makeText(getContext(), R.string.The_recording_time_is_too_short, Toast.LENGTH_SHORT).show();
            return 0;
        }
        return seconds;
    }

    private void discardRecording() {
        // The hint hides even when no recording is running.
        setVisibility(INVISIBLE);
        if (mRecorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no data was captured, and the recorder is still
            // released afterwards.
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            // nothing recorded yet
        }
        mRecorder.release();
        mRecorder = null;
        //noinspection ResultOfMethodCallIgnored
        mVoiceFile.delete();
    }

    private void showMoveUpToCancelHint() {
        mRecordingHint.setText(R.string.move_up_to_cancel);
        // A resource id of 0 removes the background, undoing the release-to-cancel look.
        mRecordingHint.setBackgroundResource(0);
    }

    private void showReleaseToCancelHint() {
        mRecordingHint.setText(R.string.release_to_cancel);
        mRecordingHint.setBackgroundResource(R.drawable.chat_recording_text_hint_bg);
    }
}
