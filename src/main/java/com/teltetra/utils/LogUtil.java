/*
 * Forwards debug and error messages to android.util.Log only while the static IS_DEBUG switch is
 * on; it starts false, so nothing is logged until it is set.
 */
package com.teltetra.utils;

import android.util.Log;

/**
 * 日志, 仅在IS_DEBUG时输出
 */
public class LogUtil {
    public static boolean IS_DEBUG = false;

    public static void d(String tag, String msg) {
        if (IS_DEBUG) {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
