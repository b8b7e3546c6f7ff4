// Stand-in for the PullZoomView library's PullToZoomScrollViewEx, written from this app's calls:
// a ScrollView holding the header (the zoom view behind it) above the content. Pulling down at
// the top stretches the header, releasing springs it back; scroll changes go to the listener.
package com.zalletia.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends ScrollView {

    private final LinearLayout root;
    private final FrameLayout headerContainer;
    private final int touchSlop;
    private View headerView;
    private View zoomView;
    private View contentView;
    private ScrollViewListener scrollViewListener;
    /** Finger y where the pull is measured from. */
    private float anchorY;
    private boolean zooming;
    /** Header height before the pull. */
    private int restHeight;
    private ValueAnimator restore;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (this.contentView != null) {
            root.removeView(this.contentView);
        }
        this.contentView = contentView;
        root.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        headerContainer.setLayoutParams(layoutParams);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            anchorY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsZoom(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!zooming && action == MotionEvent.ACTION_MOVE && startsZoom(ev)) {
            // End the scroll drag this gesture may have begun.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!zooming) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            setHeaderHeight(restHeight + (int) Math.max(0, ev.getY() - anchorY) / 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            zooming = false;
            restore = ValueAnimator.ofInt(headerContainer.getHeight(), restHeight);
            restore.setDuration(200);
            restore.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setHeaderHeight((Integer) animation.getAnimatedValue());
                }
            });
            restore.start();
        }
        return true;
    }

    /**
     * True once the finger has moved down past the touch slop while the view is at its top.
     */
    private boolean startsZoom(MotionEvent ev) {
        if (zooming) {
            return true;
        }
        if (getScrollY() > 0) {
            anchorY = ev.getY();
            return false;
        }
        if (ev.getY() - anchorY <= touchSlop) {
            return false;
        }
        zooming = true;
        anchorY = ev.getY();
        if (restore != null && restore.isRunning()) {
            restore.cancel();
        } else {
            restHeight = headerContainer.getHeight();
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }
}
