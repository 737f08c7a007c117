package com.gardenor.dasheng.social.Data;

import android.content.Context;
import android.text.SpannableString;

/**
 * The emoji offered by the chat's expression pager. They are plain Unicode characters, which the
 * system font draws, so a text with emoji needs no image spans.
 */
public final class EmojiHelper {

    public static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05",
            "\uD83D\uDE06", "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E",
            "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE13", "\uD83D\uDE14", "\uD83D\uDE16", "\uD83D\uDE18",
            "\uD83D\uDE1C", "\uD83D\uDE1D", "\uD83D\uDE1E", "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE22",
            "\uD83D\uDE23", "\uD83D\uDE25", "\uD83D\uDE28", "\uD83D\uDE2A", "\uD83D\uDE2D", "\uD83D\uDE30",
            "\uD83D\uDE31", "\uD83D\uDE32", "\uD83D\uDE33", "\uD83D\uDE37", "\uD83D\uDC4D", "\uD83D\uDC4E",
            "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u270C", "\u2764", "\u2600", "\u2B50", "\u26BD"
    };

    private EmojiHelper() {
    }

    public static CharSequence toSpannable(String text, Context context) {
        return new SpannableString(text == null ? "" : text);
    }
}
