/*
 * Overrides nothing: both constructors only delegate, so every change to FlowLayout changes this
 * view as well.
 */
package com.lanlalor.djwplatform.view.base.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same wrap-row layout as FlowLayout.
 */
public class FlowLayout2 extends FlowLayout {

    public FlowLayout2(Context context) {
        super(context);
    }

    public FlowLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
