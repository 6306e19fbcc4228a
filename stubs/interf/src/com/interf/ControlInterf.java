// Stand-in for the native media library's com.interf.ControlInterf (callbacks of a UIControl
// player/encoder, like MediaPlayer's listeners).
package com.interf;

import android.view.SurfaceHolder;

public interface ControlInterf {

    void onCtrlPrepared();

    void onCtrlCompletion();

    void onCtrlBufferingUpdate(int percent);

    boolean onCtrlInfo(int what, int extra);

    boolean onCtrlError(int what, int extra);

    void onCtrlSeekComplete();

    void onCtrlVideoSizeChanged(int width, int height);

    boolean onCtrlIsCanStart();

    void onCtrlPlayerOpen(SurfaceHolder holder);

    void onCtrlSubtileInfo(int arg1, int arg2, int arg3, int arg4);

    void onCtrlMp4EditInfo(int arg1, int arg2, long value1, long value2);
}
