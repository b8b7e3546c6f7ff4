/*
 * Turns a horizontal drag on a row that contains delete_rl into a slide. onInterceptTouchEvent
 * records the down point and the row under it. Once isSwipe sees a horizontal move past the touch
 * slop, this view takes the gesture and onTouchEvent moves the row's other children by the drag
 * distance. On release the row snaps open or shut. How far a row is open lives only in the
 * children's translationX, which offsetOf reads back.
 */
package com.lanlalor.djwplatform.view.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lanlalor.djwplatform.R;

/**
 * ListView whose rows open on a swipe to the left: the row's delete_rl lies under the rest of
 * the row at its right, and the other children slide left by its width to show it. One row is
 * open at a time; close() slides it back. A closed row's delete_rl is hidden, so it takes no tap.
 */
public class SwipeListView extends ListView {

    private final int touchSlop;
    /**
     * This is the row under the current gesture. It is null between gestures or when the touch
     * missed every row.
     */
    private View touchRow;
    private View openRow;
    private float downX, downY;
    /**
     * startOffset is the row's slide at the down event, so dragging an open row continues from
     * where the row sits. maxOffset is the width of delete_rl, read when the swipe begins.
     */
    private int startOffset, maxOffset;
    /**
     * Once set, this stays true until the finger lifts, so isSwipe does not test the angle again
     * mid-gesture.
     */
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Slides the open row, if any, back.
     */
    public void close() {
        if (openRow != null) {
            slide(openRow, 0);
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            // Taking the event sends a cancel to the row's own views, so a swipe does not also
            // click them.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isSwipe(ev)) {
                    // A leftward drag grows the offset: start 0, down at x 300 and now at x 240
                    // give 60, which is then clamped to the range 0 to maxOffset.
                    int offset = startOffset + (int) (downX - ev.getX());
                    slide(touchRow, Math.max(0, Math.min(maxOffset, offset)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // With delete_rl 160 wide, a release at 90 opens the row and a release at 80
                    // closes it.
                    boolean open = offsetOf(touchRow) > maxOffset / 2;
                    slide(touchRow, open ? maxOffset : 0);
                    openRow = open ? touchRow : null;
                    touchRow = null;
                    // The event is passed on as a cancel so the ListView drops its pressed state
                    // and fires no item click for the swipe.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                touchRow = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index.
        touchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (openRow != null && openRow != touchRow) {
            close();
        }
        if (touchRow != null && touchRow != openRow) {
            // a closed row's delete_rl must not take the taps that fall through the row
            slide(touchRow, 0);
        }
        startOffset = offsetOf(touchRow);
    }

    private boolean isSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy > dx) {
            // a vertical scroll recycles rows: none may stay open
            close();
            return false;
        }
        View delete = touchRow == null ? null : touchRow.findViewById(R.id.delete_rl);
        // A swipe needs a delete_rl in the row and more horizontal than vertical movement past the
        // slop. Direction is not checked, but a rightward drag clamps to 0.
        if (delete == null || dx <= touchSlop || dx <= dy) {
            return false;
        }
        maxOffset = delete.getWidth();
        swiping = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * delete_rl itself never moves; the row's other direct children shift left over it by offset
     * pixels.
     */
    private static void slide(View row, int offset) {
        View delete = row.findViewById(R.id.delete_rl);
        if (delete != null) {
            delete.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getId() != R.id.delete_rl) {
                    child.setTranslationX(-offset);
                }
            }
        }
    }

    private static int offsetOf(View row) {
        if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getId() != R.id.delete_rl) {
                    // The first child that is not delete_rl stands for the whole row, since slide
                    // gives every such child the same translation.
                    return (int) -child.getTranslationX();
                }
            }
        }
        // A null row or one that is not a ViewGroup counts as closed.
        return 0;
    }
}
