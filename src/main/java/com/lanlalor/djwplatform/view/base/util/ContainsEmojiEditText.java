/*
 * An EditText that drops any insertion containing an emoji. It adds one InputFilter after the
 * filters already set, and that filter tests each UTF-16 char with isEmoji.
 */
package com.lanlalor.djwplatform.view.base.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that refuses emoji: typed or pasted text containing one is dropped.
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The new filter is appended, so filters already set, such as a length limit from XML,
        // still apply.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (isEmoji(source.charAt(i))) {
                        // Returning "" drops the whole inserted range. A pasted "ok😀" inserts
                        // nothing at all, not just "ok".
                        return "";
                    }
                }
                // null tells the framework to accept the source unchanged.
                return null;
            }
        };
        setFilters(filters);
    }

    /**
     * Surrogates (emoji above U+FFFF) and the symbol blocks holding the older emoji.
     */
    private static boolean isEmoji(char c) {
        // This tests single UTF-16 chars. Any char above U+FFFF shows up as a surrogate and is
        // refused. The zero-width joiner, variation selector 16 and combining keycap that emoji
        // sequences use are refused as well.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || c == 0x200D || c == 0xFE0F || c == 0x20E3;
    }
}
