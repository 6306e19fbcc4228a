/*
 * Describes one cell of the emoji menu, of one of two kinds set by the constructor used. A NORMAL
 * entry has only its text; a BIG_EXPRESSION entry has an icon resource, a name and an identity
 * code, and its text stays null.
 */
package com.welronia.ui.emojicon;

/**
 * One emoji of the emoji menu. A NORMAL emoji is typed into the input as its text; a
 * BIG_EXPRESSION is sent as a message of its own, named by name and identityCode.
 */
public class Emojicon {
    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    /**
     * Drawable resource id, left 0 by the text constructor.
     */
    private int icon;
    private String emojiText;
    private String name;
    private String identityCode;
    private Type type;

    /**
     * A normal emoji shown and typed as its text.
     */
    public Emojicon(String emojiText) {
        // name, identityCode and icon stay at their defaults for this kind.
        this.emojiText = emojiText;
        this.type = Type.NORMAL;
    }

    /**
     * A big expression shown with the icon.
     */
    public Emojicon(int icon, String name, String identityCode) {
        // emojiText stays null, so grid cells of this kind show the icon, not text.
        this.icon = icon;
        this.name = name;
        this.identityCode = identityCode;
        this.type = Type.BIG_EXPRESSION;
    }

    /** The drawable shown in the menu; 0 when the emoji is shown as its text. */
    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public String getName() {
        return name;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public Type getType() {
        return type;
    }
}
