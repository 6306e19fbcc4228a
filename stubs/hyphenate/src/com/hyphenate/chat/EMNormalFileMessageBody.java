/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMNormalFileMessageBody: the file of a FILE
 * message (its name and size on this device).
 */
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMMessageBody {
    private String fileName;
    private long fileSize;

    EMNormalFileMessageBody(File file) {
        this.fileName = file.getName();
        this.fileSize = file.length();
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }
}
