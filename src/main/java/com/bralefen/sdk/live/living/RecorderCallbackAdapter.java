/*
 * Passes recorder state changes to the LivingManager handler as a message with what 1, the type in
 * arg1, the stream id in arg2 and the boxed state in obj. The other callbacks do nothing.
 */
package com.bralefen.sdk.live.living;

import android.os.Message;

import com.qihoo.livecloud.recorder.callback.RecorderCallBack;

import java.nio.ByteBuffer;

class RecorderCallbackAdapter implements RecorderCallBack {
  final LivingManager owner;

  RecorderCallbackAdapter(LivingManager owner) {
    this.owner = owner;
  }

  @Override
  public void snCallback(int streamId, String sn) {

  }

  @Override
  public void onEncodedMessage(int msgTag, int streamId, ByteBuffer byteBuffer, int dataLen, long timeStamp) {
  }

  @Override
  public void scheduleCallback(int taskId, int timeStamp, String srcUrl, String dstUrl, String serverInfo) {
  }

  @Override
  public void recorderState(int state, int type, int streamId, String data) {
    // Sending the message means the state is handled on the handler's thread instead of the
    // caller's.
    Message msg = new Message();
    msg.what = 1;
    msg.arg1 = type;
    msg.arg2 = streamId;
    msg.obj = state;
    owner.handler.sendMessage(msg);
  }
}
