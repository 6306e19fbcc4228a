/*
 * Static helpers for the chat screens: they map an integer chat type to a conversation type, check
 * external storage, and build big-expression messages tagged with the two attribute keys defined
 * here. The private constructor keeps the class from being instantiated.
 */
package com.welronia.ui.utils;

import android.os.Environment;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class ChatCommonUtils {
    /** chatType values: 1 single chat, 2 group chat, 3 chat room */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    /** Marks a TXT message as a big expression; BaseAdapter reads it to pick the row type. */
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    /** The identity code of the big expression a message carries. */
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    private ChatCommonUtils() {
    }

    /**
     * Any value other than 1 or 2 (3, 0 or negative) maps to ChatRoom.
     */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == CHATTYPE_SINGLE) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isSdcardExist() {
        // True only for the exact MEDIA_MOUNTED state; storage mounted read-only counts as not
        // available.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A big expression is sent as a text message "[name]" marked with the big-expression
     * attribute and carrying the expression's identity code.
     */
    public static EMMessage createExpressionMessage(String toUser, String name, String identityCode) {
        // A name of smile gives the body text [smile].
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toUser);
        // A null identity code leaves that attribute off, while the big-expression flag is always
        // set.
        if (identityCode != null) {
            message.setAttribute(MESSAGE_ATTR_EXPRESSION_ID, identityCode);
        }
        message.setAttribute(MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        return message;
    }
}
