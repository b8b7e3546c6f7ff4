/*
 * Callback for ObservableScrollView scroll changes, giving the new and previous x and y offsets.
 */
package com.lanlalor.djwplatform.view.base.Interface;

import com.lanlalor.djwplatform.view.base.ObservableScrollView;

/**
 * 滚动条滚动监听
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
