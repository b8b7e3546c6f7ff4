package com.lanlalor.djwplatform.view.base.swipeMenuListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the swipe-menu set (SwipeMenuCreator, SwipeMenu); the screens use it as a plain list.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
