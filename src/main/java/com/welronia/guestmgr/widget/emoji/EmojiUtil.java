/*
 * Keeps the fixed emoji list shared by the picker and text display, and shows message text with
 * each known bracket token replaced by its emoji.
 */
package com.welronia.guestmgr.widget.emoji;

import android.content.Context;
import android.widget.TextView;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 表情工具: the fixed emoji set and the display of message text, where each known token such as
 * "[微笑]" shows as its unicode emoji.
 */
public class EmojiUtil {

    /**
     * The order is also the cell order in FaceFragment's grid, where a tap's position indexes this
     * list; the list cannot be changed.
     */
    static final List<Emoji> EMOJIS = Collections.unmodifiableList(Arrays.asList(
            new Emoji("微笑", 0x1F60A), new Emoji("大笑", 0x1F604), new Emoji("笑哭", 0x1F602),
            new Emoji("眨眼", 0x1F609), new Emoji("色", 0x1F60D), new Emoji("亲亲", 0x1F618),
            new Emoji("酷", 0x1F60E), new Emoji("思考", 0x1F914), new Emoji("流汗", 0x1F613),
            new Emoji("尴尬", 0x1F605), new Emoji("难过", 0x1F61E), new Emoji("大哭", 0x1F62D),
            new Emoji("生气", 0x1F620), new Emoji("惊讶", 0x1F632), new Emoji("睡", 0x1F634),
            new Emoji("调皮", 0x1F61B), new Emoji("害羞", 0x1F633), new Emoji("无语", 0x1F611),
            new Emoji("强", 0x1F44D), new Emoji("弱", 0x1F44E), new Emoji("鼓掌", 0x1F44F),
            new Emoji("OK", 0x1F44C), new Emoji("玫瑰", 0x1F339), new Emoji("爱心", 0x2764),
            new Emoji("礼物", 0x1F381), new Emoji("咖啡", 0x2615), new Emoji("太阳", 0x2600)));

    /**
     * Shows text in the view with every emoji token replaced by its emoji.
     *
     * @throws IOException kept for the callers, which catch it; nothing is read here
     */
    public static void handlerEmojiText(TextView textView, String text, Context context) throws IOException {
        // Null text clears the view instead of failing.
        if (text == null) {
            textView.setText(null);
            return;
        }
        String shown = text;
        // Text with no '[' cannot hold a token, so the replacement loop is skipped.
        if (shown.indexOf('[') >= 0) {
            for (Emoji emoji : EMOJIS) {
                // Each token is replaced in list order, every occurrence of it; text with no
                // matching token stays as it is.
                shown = shown.replace(emoji.getContent(), emoji.getUnicode());
            }
        }
        textView.setText(shown);
    }
}
