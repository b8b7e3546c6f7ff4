/*
 * Null-style checks and lenient integer parsing.
 */
package com.teltetra.common.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /** null, "" 以及文本"null"(不区分大小写)视为空 */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0 || str.equalsIgnoreCase("null");
    }

    /** 转换失败返回0 */
    public static int stringToInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            // Input is trimmed first, so " 42 " gives 42, while "4.2" or a value past int range
            // gives 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
