/*
 * Converts dp to pixels, rounding to nearest for positive values.
 */
package com.teltetra.common.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class WindowUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 1.5, 3dp gives 4.5 + 0.5 = 5.0, which truncates to 5.
        return (int) (dp * density + 0.5f);
    }
}
