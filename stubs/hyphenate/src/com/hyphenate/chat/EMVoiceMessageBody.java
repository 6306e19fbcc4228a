/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMVoiceMessageBody: the recording of a VOICE
 * message (its file on this device and its length in seconds).
 */
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {
    private String localUrl;
    private int length;

    EMVoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getAbsolutePath();
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }
}
