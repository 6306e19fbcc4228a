/*
 * Pairs an emoji's text token, its name in square brackets, with the emoji character built from a
 * Unicode code point.
 */
package com.welronia.guestmgr.widget.emoji;

/**
 * 表情: the bracketed token that goes into the message text (e.g. "[微笑]") and the unicode emoji
 * it is shown as.
 */
public class Emoji {

    private final String content;
    private final String unicode;

    /**
     * Package-private: instances are made only for the fixed list in EmojiUtil. Character.toChars
     * gives two chars for code points above the Basic Multilingual Plane.
     */
    Emoji(String name, int codePoint) {
        this.content = "[" + name + "]";
        this.unicode = new String(Character.toChars(codePoint));
    }

    public String getContent() {
        return content;
    }

    public String getUnicode() {
        return unicode;
    }
}
