/*
 * A TextView subclass with the two usual constructors. It adds no behaviour, so it lays out and
 * draws exactly like a TextView.
 */
package com.lanlalor.djwplatform.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line notice text of the home screen.
 */
public class VerticalScrollTextView extends TextView {

    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
