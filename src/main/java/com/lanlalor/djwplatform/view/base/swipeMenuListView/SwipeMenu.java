package com.lanlalor.djwplatform.view.base.swipeMenuListView;

/**
 * Menu of a swiped row, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {
}
