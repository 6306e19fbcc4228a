/*
 * Pairs a tab icon with the emojis it opens, and tells whether the group is a big-expression
 * group.
 */
package com.welronia.ui.emojicon.Entry;

import com.welronia.ui.emojicon.Emojicon;

import java.util.List;

/**
 * One group (one tab) of the emoji menu.
 */
public class EmojiconGroupEntity {
    private int icon;
    private List<Emojicon> emojiconList;

    /**
     * @param icon         the tab's drawable
     * @param emojiconList the group's emojis; the group shows as big expressions when its first
     *                     emoji is one
     */
    public EmojiconGroupEntity(int icon, List<Emojicon> emojiconList) {
        this.icon = icon;
        this.emojiconList = emojiconList;
    }

    public int getIcon() {
        return icon;
    }

    public List<Emojicon> getEmojiconList() {
        return emojiconList;
    }

    /**
     * Only the first emoji's type decides, so an empty list gives false and a mixed list counts as
     * big when its first entry is big.
     */
    public boolean isBigExpression() {
        return !emojiconList.isEmpty() && emojiconList.get(0).getType() == Emojicon.Type.BIG_EXPRESSION;
    }
}
