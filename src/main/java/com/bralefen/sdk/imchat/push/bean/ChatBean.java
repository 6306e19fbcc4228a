/*
 * Carries one live room push message as public fields; type decides which of them are meaningful,
 * for example the receiver income and balance after a gift, redBean for a red packet, or num and
 * total for praise.
 */
package com.bralefen.sdk.imchat.push.bean;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

import java.util.List;

/**
 * A message of a live room (push type 1): comments, entries and exits, praise, gifts, red packets.
 * type says which (e.g. 8 praise, 9 comment, 10 entry, 14 audience list, 16 exit, 30 gift, 35 red
 * packet).
 */
public class ChatBean {
    public int type;
    /** 1 asks the client to join the room again */
    public int action;
    public String subAction;

    /** room (live id) the message belongs to */
    public String roomId;
    public String liveid;

    public String text;
    public String audience_describe;

    /** the user the message is about (commenter, entering or leaving user) */
    public AuthorBean anchorBean;
    public AuthorBean sender;
    public AuthorBean receiver;
    /**
     * Only the list is stored; watches and memberCount are separate counts and nothing here keeps
     * them equal to its size.
     */
    public List<AuthorBean> audiences;

    public int watches;
    public int memberCount;
    /** total praise of the room */
    public int total;
    /** praise count of this message */
    public int num;
    /** > 0 for a paid fly comment */
    public int giftComment;

    public RedBean redBean;
    public GiftInfo giftInfo;
    /** receiver's income after a gift */
    public long receiver_income_p;
    /** receiver's wallet balance after a gift */
    public long receiverBalance;

    /** red packet of a message */
    public static class RedBean {
        public int type;
    }

    /** gift of a gift message */
    public static class GiftInfo {
    }

    @Override
    public String toString() {
        // Leaves out audience_describe, the user beans, the audience list, redBean, giftInfo and
        // both receiver amounts; null strings print as the text null through concatenation.
        return "ChatBean{type=" + type + ", action=" + action + ", subAction=" + subAction + ", roomId=" + roomId
                + ", liveid=" + liveid + ", text=" + text + ", watches=" + watches + ", memberCount=" + memberCount
                + ", total=" + total + ", num=" + num + ", giftComment=" + giftComment + "}";
    }
}
