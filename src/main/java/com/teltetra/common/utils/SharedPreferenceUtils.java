/*
 * Singleton over per-call lookups of a named SharedPreferences file in private mode.
 */
package com.teltetra.common.utils;

import android.content.Context;

/**
 * 读写指定名称的SharedPreferences文件
 */
public class SharedPreferenceUtils {
    private static final SharedPreferenceUtils INSTANCE = new SharedPreferenceUtils();

    public static SharedPreferenceUtils getInstance() {
        return INSTANCE;
    }

    public void put(Context context, String fileName, String key, String value) {
        // commit writes synchronously on the calling thread; its result is not returned.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    public void put(Context context, String fileName, String key, long value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                .putLong(key, value).commit();
    }

    /** 不存在时返回"" */
    public String getString(Context context, String fileName, String key) {
        // The defaults mean a stored "" or 0 reads the same as a missing key.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    /** 不存在时返回0 */
    public long getLong(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getLong(key, 0);
    }
}
