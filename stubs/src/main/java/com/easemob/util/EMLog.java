// Stand-in for the IM SDK's EMLog, written from this app's calls: Logcat, with debug lines only in
// debug mode.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
