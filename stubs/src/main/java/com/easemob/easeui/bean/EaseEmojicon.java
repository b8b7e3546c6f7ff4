// Stand-in for the IM UI kit's EaseEmojicon, written from this app's calls: one emoji, its text
// code and its icon.
package com.easemob.easeui.bean;

public class EaseEmojicon {
    private final String emojiText;
    private final int icon;

    public EaseEmojicon(String emojiText, int icon) {
        this.emojiText = emojiText;
        this.icon = icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public int getIcon() {
        return icon;
    }
}
