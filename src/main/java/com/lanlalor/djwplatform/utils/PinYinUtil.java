/*
 * Converts Chinese text to toneless lowercase pinyin with pinyin4j, one character at a time.
 * compare orders strings by their full pinyin. converterToFirstSpell keeps only the first letter
 * of each character's pinyin. Both go through toPinyin with the one shared output format. A null
 * text throws NullPointerException.
 */
package com.lanlalor.djwplatform.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Comparator;

/**
 * Pinyin helpers: orders strings by their pinyin, and gives the pinyin initials of a string.
 * Characters that are not Chinese stand for themselves.
 */
public class PinYinUtil implements Comparator<String> {

    /**
     * This single format is set up once in the static block and shared by every call.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 becomes "lv" and never carries a diacritic.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    @Override
    public int compare(String a, String b) {
        // This is a plain char comparison of the pinyin strings. Non-Chinese characters are kept
        // as they are, so "A" (65) sorts before any lowercase pinyin such as "a" (97).
        return toPinyin(a, false).compareTo(toPinyin(b, false));
    }

    /**
     * First pinyin letter of every Chinese character, e.g. "深圳" gives "sz".
     */
    public static String converterToFirstSpell(String text) {
        return toPinyin(text, true);
    }

    private static String toPinyin(String text, boolean initialsOnly) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // pinyin4j gives null for a character that is not Chinese, so that character is copied
            // unchanged. For example, "A深" gives "Ashen".
            if (pinyin == null || pinyin.length == 0) {
                sb.append(c);
            } else if (initialsOnly) {
                // Only the first reading of a character with several readings is used. A "zh"
                // reading yields just 'z'.
                sb.append(pinyin[0].charAt(0));
            } else {
                sb.append(pinyin[0]);
            }
        }
        return sb.toString();
    }
}
