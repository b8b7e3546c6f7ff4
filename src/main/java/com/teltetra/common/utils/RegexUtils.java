/*
 * Checks whether a string consists only of Chinese characters in the range U+4E00 to U+9FA5.
 */
package com.teltetra.common.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]+");

    /** 全部为汉字时返回true */
    public boolean checkChinese(String str) {
        // Null gives false, and matches() needs the whole string to match, not just part of it.
        return str != null && CHINESE.matcher(str).matches();
    }
}
