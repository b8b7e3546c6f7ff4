// Stand-in for the IM UI kit's EaseSmileUtils, written from this app's calls: the emoji codes,
// their icons (emojis[i] goes with icons[i]) and the text-to-icon conversion.
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.easemob.easeui.R;

public class EaseSmileUtils {
    public static final String[] emojis = {
            "[):]", "[:D]", "[;)]", "[:(]", "[:P]", "[:O]",
            "[:*]", "[:@]", "[8)]", "[:Z]", "[:S]", "[:|]"};
    public static final int[] icons = {
            R.drawable.ease_emoji_smile, R.drawable.ease_emoji_laugh, R.drawable.ease_emoji_wink,
            R.drawable.ease_emoji_sad, R.drawable.ease_emoji_tongue, R.drawable.ease_emoji_surprised,
            R.drawable.ease_emoji_kiss, R.drawable.ease_emoji_angry, R.drawable.ease_emoji_cool,
            R.drawable.ease_emoji_sleepy, R.drawable.ease_emoji_confused, R.drawable.ease_emoji_blank};

    /**
     * A copy of text (keeping its spans) in which every emoji code shows as its icon. Null gives an
     * empty text.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        String plain = spannable.toString();
        for (int i = 0; i < emojis.length; i++) {
            int start = plain.indexOf(emojis[i]);
            while (start >= 0) {
                int end = start + emojis[i].length();
                if (spannable.getSpans(start, end, ImageSpan.class).length == 0) {
                    spannable.setSpan(new ImageSpan(context, icons[i]), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = plain.indexOf(emojis[i], end);
            }
        }
        return spannable;
    }
}
