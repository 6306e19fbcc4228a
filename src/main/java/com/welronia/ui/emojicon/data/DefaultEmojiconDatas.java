/*
 * Supplies the built-in emoji group as a fixed array of Emojicon objects. Each one wraps a single
 * text string from EMOJIS, so picking one inserts text rather than a picture.
 */
package com.welronia.ui.emojicon.data;

import com.welronia.ui.emojicon.Emojicon;

/**
 * The default emoji group: 35 Unicode emojis, typed into the message as text.
 */
public class DefaultEmojiconDatas {
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04",
            "\uD83D\uDE05", "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B",
            "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE1D", "\uD83D\uDE0E",
            "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE16",
            "\uD83D\uDE1E", "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE22", "\uD83D\uDE23",
            "\uD83D\uDE25", "\uD83D\uDE28", "\uD83D\uDE2D", "\uD83D\uDE30", "\uD83D\uDE31",
            "\uD83D\uDE33", "\uD83D\uDE35", "\uD83D\uDE37", "\uD83D\uDC4D", "\uD83D\uDC4F"
    };

    /**
     * Built once when the class initialises, so every caller gets the same Emojicon instances.
     */
    private static final Emojicon[] DATA = createData();

    private static Emojicon[] createData() {
        // One Emojicon per string, in the same order as EMOJIS.
        Emojicon[] emojicons = new Emojicon[EMOJIS.length];
        for (int i = 0; i < EMOJIS.length; i++) {
            emojicons[i] = new Emojicon(EMOJIS[i]);
        }
        return emojicons;
    }

    /**
     * Returns the shared array itself, not a copy, so writing to an element changes it for every
     * later caller.
     */
    public static Emojicon[] getData() {
        return DATA;
    }
}
