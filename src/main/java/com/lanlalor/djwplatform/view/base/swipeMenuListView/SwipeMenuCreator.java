/*
 * Callback handed a SwipeMenu so the implementer can build it.
 */
package com.lanlalor.djwplatform.view.base.swipeMenuListView;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
