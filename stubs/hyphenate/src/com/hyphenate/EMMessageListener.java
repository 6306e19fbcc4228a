/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMessageListener: message events of the account
 * logged in on this device, delivered on the main thread by EMChatManager.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    /** Some listeners in the app do not implement this one, so it has an empty default. */
    default void onMessageRecalled(List<EMMessage> messages) {
    }

    void onMessageChanged(EMMessage message, Object change);
}
