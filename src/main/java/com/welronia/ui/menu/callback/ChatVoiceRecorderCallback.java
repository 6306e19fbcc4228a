/*
 * Receives a finished voice clip's file path and length in whole seconds.
 */
package com.welronia.ui.menu.callback;

public interface ChatVoiceRecorderCallback {
    /**
     * @param voiceFilePath   the recorded file
     * @param voiceTimeLength its length in seconds
     */
    void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
}
