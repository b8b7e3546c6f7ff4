/*
 * Draws a vertical strip of index letters and turns a finger's position on it into a jump in a
 * list. The view height is split into indexSize equal slots. A touch's y picks a slot, the letter
 * appears in an overlay TextView kept in its own window, and the adapter, if it implements
 * ILetterIndexer, maps the letter to a list position. Which list scrolls depends on flag: the
 * ListView given to setListView, or the sticky-header list given to setHeadersListView. The
 * overlay window is added at construction, re-added on attach if missing, and removed on detach.
 */
package com.lanlalor.djwplatform.view.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.view.base.Interface.ILetterIndexer;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

/**
 * desc:带右侧A-Z自定义索引
 */
public class LetterIndexView extends View {
    private String TAG = "LetterIndexView";
    private String[] arrays;// 索引
    private boolean isDown = false;// 判断按下还是弹出
    private int textSize; // 字体大小
    private TextView overlay;
    /**
     * Index of the last letter chosen by touch; -1 until the first selection. onDraw compares
     * against it.
     */
    private int oldSelect = -1;
    private ListView listView;
    private ExpandableStickyListHeadersListView headerslistview;
    private BaseAdapter adapter;
    /**
     * Only setHeadersListView changes this, so setListView alone keeps the ListView path while
     * flag is 0.
     */
    private int flag = 0;  //0 listview  1 headerslistview

    /**
     * Fixed slot count used by both touch mapping and drawing, independent of how many letters
     * setData supplies.
     */
    private int indexSize = 27;

    public LetterIndexView(Context context) {
        super(context);
        initIndexView(context, null, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndexView(context, attrs, 0);
    }

    public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIndexView(context, attrs, defStyle);
    }

    private void initIndexView(Context context, AttributeSet attrs, int defStyle) {
        initOverlay(context);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LetterIndexPaint, defStyle, 0);
        if (a != null) {
            // Plain int attribute used directly as the Paint text size; defaults to 25.
            textSize = a.getInt(
                    R.styleable.LetterIndexPaint_text_size,
                    25);
            a.recycle();
        }
    }

    private void initOverlay(Context context) {
        try {
            // The overlay is its own window, not a child of this view. It is not focusable or
            // touchable, so touches pass through it to the app below.
            overlay = (TextView) LayoutInflater.from(context).inflate(R.layout.choose_contacts_letter_item, null);
            overlay.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(overlay, lp);
        } catch (Exception e) {
            // Any failure here is only logged, and the view keeps working without the overlay
            // attached.
            e.printStackTrace();
        }
    }

    public void setData(String[] arrays) {
        this.arrays = arrays;
        invalidate();
    }

    public void setListView(ListView lv, BaseAdapter adapter) {
        listView = lv;
        this.adapter = adapter;
    }

    /**
     * flag 0 keeps using listView; any other value scrolls headerslistview.
     */
    public void setHeadersListView(ExpandableStickyListHeadersListView lv, BaseAdapter adapter,int flag) {
        this.flag = flag;
        headerslistview = lv;
        this.adapter = adapter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final float y = event.getY();
        boolean status = true;
        // For example, with height 540 a touch at y 100 gives 100 / 540 * 27 = 5, the sixth
        // letter. The cast truncates toward zero.
        final int c = (int) ((y / getHeight()) * indexSize);// 算出点击的第几个

        // c equal to arrays.length passes here, but setSelection then only hides the overlay.
        // Returning false outside the strip leaves the event unconsumed.
        if (arrays != null && (c >= 0) && (c <= arrays.length)) {
            isDown = true;// 点击到了
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDown = true;
                    setSelection(c);
                    break;
                // 当离开本控件的时候
                case MotionEvent.ACTION_UP:
                // Lifting or cancelling the touch hides the overlay and redraws.
                case MotionEvent.ACTION_CANCEL:
                    isDown = false;
                    overlay.setVisibility(View.INVISIBLE);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    setSelection(c);
                    break;
            }
        } else {
            isDown = false;// 没有点击到索引
            overlay.setVisibility(View.INVISIBLE);
            invalidate();
            status = false;
        }
        return status;
    }

    private void setSelection(int index) {
        // Indexes outside the array hide the overlay and leave oldSelect and the list position as
        // they were.
        if (index >= 0 && index < arrays.length) {

            oldSelect = index;
            overlay.setText(arrays[index]);
            overlay.setVisibility(View.VISIBLE);

            if (adapter != null && adapter instanceof ILetterIndexer) {
                ILetterIndexer indexer = (ILetterIndexer) adapter;
                int position = indexer.getPositionForSection(arrays[index]);
                // The list that matches flag must have been set beforehand, or this call has no
                // target.
                if(flag == 0){
                    listView.setSelection(position);
                }else{
                    headerslistview.setSelection(position);
                }
            }
            invalidate();
        } else {
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach has removed the overlay, attaching the view again creates and adds a
        // fresh overlay.
        if (overlay == null || overlay.getParent() == null) {
            initOverlay(getContext());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeView is called only for an overlay that is still in a window.
        if (overlay != null && overlay.getParent() != null) {
            try {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(overlay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDown) {
            canvas.drawColor(getResources().getColor(R.color.transparent));
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        if (arrays != null) {
            for (int i = 0; i < arrays.length; i++) {
                // 选择的状态
                if (i == oldSelect) {
                    paint.setColor(getResources().getColor(
                            R.color.colorText));
                    // 一般状态
                } else {
                    paint.setColor(getResources().getColor(R.color.colorText));
                }
                // The text is centred horizontally, and the baseline sits 5 px above the bottom of
                // slot i. getHeight() / indexSize is integer division, so heights of 540 and 550
                // both give 20 px slots, and the first letter sits at y 15.
                float xPos = getWidth() / 2 - paint.measureText(arrays[i]) / 2;

                float yPos = getHeight() / indexSize * (i + 1) - 5;
                canvas.drawText(arrays[i], xPos, yPos, paint);

            }
        }
    }
}
