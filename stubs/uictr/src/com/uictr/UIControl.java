// Stand-in for the native media library's com.uictr.UIControl (a native player / mp4 encoder
// driven like MediaPlayer). No native code is part of this build and nothing is decoded or
// encoded: prepareAsync reports onCtrlPrepared, stop reports onCtrlCompletion of a prepared
// session and seekTo reports onCtrlSeekComplete, each on the control's own thread; the media
// has no frames, size or duration.
package com.uictr;

import android.view.Surface;

import com.interf.ControlInterf;
import com.interf.MediaUIlisten;

import java.nio.ByteBuffer;

public class UIControl {
    private ControlInterf listener;
    private volatile boolean prepared;
    private int position;

    /**
     * @return 0 when created
     */
    public int create_ex(MediaUIlisten ui, int arg1, int arg2) {
        return 0;
    }

    public void set_listen(ControlInterf listener) {
        this.listener = listener;
    }

    public void setDataSource(String source, String extra, String options) {
    }

    public void prepareAsync() {
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                ControlInterf l = listener;
                if (l != null) {
                    l.onCtrlPrepared();
                }
            }
        });
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
        if (prepared) {
            prepared = false;
            post(new Runnable() {
                @Override
                public void run() {
                    ControlInterf l = listener;
                    if (l != null) {
                        l.onCtrlCompletion();
                    }
                }
            });
        }
    }

    public void reset() {
        prepared = false;
        position = 0;
    }

    public void release() {
        prepared = false;
        listener = null;
    }

    public void seekTo(int msec) {
        position = msec;
        post(new Runnable() {
            @Override
            public void run() {
                ControlInterf l = listener;
                if (l != null) {
                    l.onCtrlSeekComplete();
                }
            }
        });
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setSurface(int index, Surface surface, int width, int height, int mode) {
    }

    /** @return 0 when the audio frame was taken */
    public int cap_aac(ByteBuffer buffer, int offset, int size, long timestamp, int flags) {
        return 0;
    }

    /** @return 0 when the video frame was taken */
    public int cap_yuv(byte[] data, int size, int width, int height, long timestamp) {
        return 0;
    }

    public void set_logo(ByteBuffer logo, int x, int y, int width, int height) {
    }

    private static void post(Runnable runnable) {
        new Thread(runnable, "UIControl").start();
    }
}
