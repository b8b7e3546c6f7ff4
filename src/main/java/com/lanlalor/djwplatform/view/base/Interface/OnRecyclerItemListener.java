/*
 * Callback receiving the clicked item's view and its position.
 */
package com.lanlalor.djwplatform.view.base.Interface;

import android.view.View;

/**
 * RecyclerView的Item点击监听
 */
public interface OnRecyclerItemListener {
    void onItemClick(View view, int position);
}
