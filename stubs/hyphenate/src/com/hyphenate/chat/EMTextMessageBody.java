/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMTextMessageBody: the text of a TXT message.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private String message;

    EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
