/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMImageMessageBody: the picture of an IMAGE
 * message. There is no file server, so when the message is sent the picture's "remote" and
 * thumbnail addresses are its file on this device.
 */
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private String thumbnailUrl;

    EMImageMessageBody(File imageFile) {
        fileName = imageFile.getName();
        localUrl = imageFile.getAbsolutePath();
        remoteUrl = "";
        thumbnailUrl = "";
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** Called on send: the picture is served from its file on this device. */
    void publish() {
        remoteUrl = Uri.fromFile(new File(localUrl)).toString();
        thumbnailUrl = remoteUrl;
    }

    /** Callers cut the remote address out of this text, between "remoteurl:" and ",thumbnial:". */
    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl + ",thumbnial:" + thumbnailUrl;
    }
}
