/*
 * A score ring built on the util RoundProgressBar. setProgress drives the inherited arc through
 * the superclass setCurrentCount. The local setCurrentCount override only stores the score text
 * that onDraw writes centred over the ring.
 */
package com.lanlalor.djwplatform.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Score ring: the arc follows setProgress and the exact score (setCurrentCount) is written in
 * the middle.
 */
public class RoundProgressBar extends com.lanlalor.djwplatform.view.base.util.RoundProgressBar {

    private String countText = "";
    private Paint textPaint;

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 is scaled by scaledDensity, so the text follows the user's font size like 14sp.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Calling super skips the override below. Only the arc moves, and the centre text is left
        // alone.
        super.setCurrentCount(progress);
    }

    @Override
    public void setCurrentCount(float count) {
        // String.valueOf on a float always shows a decimal, so 85 is drawn as "85.0".
        countText = String.valueOf(count);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative and descent positive. Subtracting half their sum centres the text's
        // height on the view's middle rather than its baseline.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(countText, getWidth() / 2f, y, textPaint);
    }
}
