/*
 * Draws a full background ring and, on top of it, an arc whose sweep is the share currentCount
 * holds of max, both with one stroke Paint that changes colour between the two draws. Each setter
 * stores its value and calls invalidate, so the next onDraw picks it up.
 */
package com.lanlalor.djwplatform.view.base.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with a coloured arc from the top, clockwise, for
 * currentCount out of max (100 unless set).
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private float currentCount;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp, converted to pixels with the screen density.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the stroke stays inside the padding.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        float side = Math.min(oval.width(), oval.height());
        // The rectangle is made square and centred: a 200x100 area becomes 100x100, inset 50 on
        // each side.
        oval.inset((oval.width() - side) / 2, (oval.height() - side) / 2);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        // With max at 0 or below only the ring is drawn, which avoids dividing by zero.
        if (max > 0 && currentCount > 0) {
            paint.setColor(0xFFFF9900);
            // The count is capped at max. With max 100 and a count of 25 the sweep is 90 degrees,
            // and any count of 100 or more closes the circle.
            canvas.drawArc(oval, -90, 360 * Math.min(currentCount, max) / max, false, paint);
        }
    }
}
