/*
 * A ViewPager whose swipe gestures can be switched off. While isSlide is false, both touch
 * handling and touch interception return false, so the pager neither scrolls nor claims touches
 * from its children, and pages change only through code.
 */
package com.teltetra.view.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的ViewPager
 */
public class CustomViewPager extends ViewPager {
    private boolean isSlide = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false: 禁止手势滑动, 只能通过setCurrentItem切换 */
    public void setIsSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && short-circuits, so ViewPager never sees the event at all while sliding is
        // disabled.
        return isSlide && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSlide && super.onInterceptTouchEvent(ev);
    }
}
