/*
 * A GridView that measures itself at the full height of all its rows instead of scrolling. A
 * ScrollView around it can then scroll the whole grid.
 */
package com.lanlalor.djwplatform.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures all its rows, for use inside a ScrollView.
 */
public class NonScrollGriwView extends GridView {

    public NonScrollGriwView(Context context) {
        super(context);
    }

    public NonScrollGriwView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a measure spec hold the mode, so shifting by 2 gives the largest
        // size that fits. With AT_MOST, the GridView takes the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
