/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMMessageBody: the content of a message, one
 * subclass per message type.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
