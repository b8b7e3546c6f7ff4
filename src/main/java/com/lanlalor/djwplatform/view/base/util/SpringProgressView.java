/*
 * Draws a horizontal progress track with a bitmap marker and a percentage label that move along
 * it, and fills the track up to the marker. setMaxCount sets the bound. setCurrentCount animates
 * currentCount toward a target and invalidates each frame, so onDraw re-renders at every step.
 * Position and label treat currentCount as a 0–100 value. Colour depends on currentCount /
 * maxCount: solid yellow up to one third, then a yellow-to-orange or yellow-orange-red gradient.
 * Width comes from the parent's measure spec and height from a dimension resource.
 */
package com.lanlalor.djwplatform.view.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.lanlalor.djwplatform.R;

public class SpringProgressView extends View {

    private String TAG = "SpringProgressView";
    private Paint mPaint;
    private String mText;
    private int textsize = 13;
    private float mImgWidth;         //图片宽度
    private float mTextWidth;        //文本显示宽度
    private float mImgHei;           //图片高度

    private float maxCount; //最大值
    private float currentCount; //当前进度值
    /**
     * Width stored by onMeasure; it is the right bound for the background and the track.
     */
    private int mWidth;
    /**
     * Set by onMeasure and used only as the vertical corner radius of the background.
     */
    private int mHeight;
    /**
     * Marker bitmap, decoded once. onDraw reads its size directly, so the resource must decode.
     */
    private Bitmap bm;

    /**
     * One colour per third of progress; gradients take the first two or all three in order.
     */
    private static final int[] SECTION_COLORS = {Color.YELLOW, 0xFFFF7F00, Color.RED};
    /**
     * Extra offsets added to the marker and label positions in onDraw.
     */
    private int imagepaddingleft;
    private int imagepaddingtop;
    private int textpaddingleft;
    private int textpaddingtop;

    private boolean isMysetPadding = true;

    /**
     * Added to the marker and label left and top in onDraw.
     */
    private int oldPaddingLeft;

    private int oldPaddingTop;

    private int oldPaddingRight;

    private int oldPaddingBottom;

    public SpringProgressView(Context context) {
        super(context);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        initBitmap();
    }

    /**
     * Caches the bitmap's size, falling back to 0 when decoding returns null.
     */
    private void initBitmap() {
        bm = BitmapFactory.decodeResource(getResources(), R.mipmap.progressbar_plan);
        if (bm != null) {
            mImgWidth = bm.getWidth();
            mImgHei = bm.getHeight();
        } else {
            mImgWidth = 0f;
            mImgHei = 0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Corner radius in px for both the track and the fill.
        int round = 15;
        int widht = bm.getWidth();
        int hei = bm.getHeight();
        // A new Paint each frame, so a gradient shader set last frame never leaks into the track
        // or label.
        mPaint = new Paint();
        // 画出背景
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        RectF background = new RectF(0, 0, mWidth, getResources().getDimension(R.dimen.layout_dimen_100));
        canvas.drawRoundRect(background, 0, mHeight, mPaint);

        //画出进度条
        // 默认大小
        mPaint.setTextSize(20);
        // Truncates toward zero, e.g. 42.7 gives "42%".
        mText = (int) (currentCount * 100 / 100) + "%";
        mTextWidth = mPaint.measureText(mText);
        mPaint.setColor(getResources().getColor(R.color.default_bg_color));
        // The track is inset by half the bitmap width on each side and spans y from hei to 1.5 ×
        // hei. For example, a 40 × 20 bitmap with mWidth 500 gives x 20..478 and y 20..30.
        RectF progressBgRectF = new RectF(widht / 2, hei, (mWidth - 2) - widht / 2, hei * 1.5f);
        canvas.drawRoundRect(progressBgRectF, round, round, mPaint);

        //画出图片
        mPaint.setColor(Color.WHITE);
        // Proportion of the track width, e.g. 458 × 50 / 100 = 229, so 100 reaches the track's end
        // regardless of maxCount.
        float bitmapLeft = progressBgRectF.width() * currentCount / 100 + imagepaddingleft + oldPaddingLeft;
        float bitmapTop = imagepaddingtop + oldPaddingTop;
        // Centres the label over the marker: the marker's centre minus half the text width.
        float textLeft = progressBgRectF.width() * currentCount / 100 + mImgWidth / 2 - mTextWidth / 2 + textpaddingleft + oldPaddingLeft;
        float textTop = bitmapTop + textpaddingtop + mImgHei / 2 + getTextHei() / 4;

        //画出图片和文本
        canvas.drawBitmap(bm, bitmapLeft, bitmapTop, mPaint);
        // The baseline is fixed at hei / 1.8, e.g. about 11.1 px for a 20 px tall bitmap.
        canvas.drawText(mText, textLeft, hei / 1.8f, mPaint);

        // 确定分界点比例
        float scale = currentCount / maxCount;
        // The fill ends at widht / 2 + bitmapLeft, which is the marker's horizontal centre.
        RectF rectF = new RectF(widht / 2, hei, widht / 2 + bitmapLeft, hei * 1.5f);
        // At scale 0 the paint is transparent, so an empty bar shows no fill.
        if (scale <= 0.33333334f) {
            if (scale != 0) {
                mPaint.setColor(SECTION_COLORS[0]);
            } else {
                mPaint.setColor(Color.TRANSPARENT);
            }
        } else {
            // For example, with maxCount 100, a currentCount of 50 gives scale 0.5 and two
            // colours, while 80 gives three.
            int length;
            if (scale <= 0.6666667f) {
                //画两段颜色
                length = 2;

            } else {
                //画三段颜色
                length = 3;
            }
            int[] colors = new int[length];
            System.arraycopy(SECTION_COLORS, 0, colors, 0, length);
            float[] position = new float[length];
            if (length == 2) {
                position[0] = 0;
                position[1] = 1 - position[0];
            } else {
                position[0] = 0;
                position[1] = (maxCount / 3) / currentCount;
                position[2] = 1 - position[0] * 2;
            }
            position[position.length - 1] = 1;
            // With null positions the colours are evenly spaced from the track start to 100 +
            // bitmapLeft, and MIRROR reflects the gradient beyond that point.
            LinearGradient lg = new LinearGradient(widht / 2, hei, 100 + bitmapLeft, hei * 1.5f, colors, null, Shader.TileMode.MIRROR);
            mPaint.setShader(lg);
        }
        if (currentCount == maxCount) {
            canvas.drawRoundRect(rectF, round, round, mPaint);
        } else {
            canvas.drawRoundRect(rectF, round, round, mPaint);
        }
    }


    /**
     * dip 转为 Pix
     */
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, e.g. 15 dip at density 1.5 gives 22.5 + 0.5, which becomes
        // 23.
        return (int) (dip * density + 0.5f * (dip >= 0 ? 1 : -1));
    }

    /**
     * 设置最大值
     */
    public void setMaxCount(float max) {
        this.maxCount = max;
    }


    /**
     * 设置当前值
     */
    public void setCurrentCount(float current) {
        // Every call restarts from 0, so the bar refills from empty over 2000 ms. Call setMaxCount
        // first: while maxCount is 0, every positive value clamps to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0, current).setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Values above maxCount are capped there.
                SpringProgressView.this.currentCount = value > maxCount ? maxCount : value;
                invalidate();
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width
        if (widthSpecMode == MeasureSpec.EXACTLY
                || widthSpecMode == MeasureSpec.AT_MOST) {
            // With UNSPECIFIED, the width is 0, which collapses the track.
            mWidth = widthSpecSize;
        } else {
            mWidth = 0;
        }
        // Height
        if (heightSpecMode == MeasureSpec.AT_MOST
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            // Falls back to 15 dp when the height is not exact.
            mHeight = dipToPx(15);
        } else {
            mHeight = heightSpecSize;
        }
        // The reported height is always the dimension resource, whatever mHeight was set to.
        setMeasuredDimension(mWidth, (int) getResources().getDimension(R.dimen.layout_dimen_100));
    }

    private float getTextHei() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Height from the font top to the descent, rounded up, plus 2 px; it uses mPaint's current
        // text size, so call it after onDraw sets that size.
        return (float) Math.ceil(fm.descent - fm.top) + 2;
    }
}
