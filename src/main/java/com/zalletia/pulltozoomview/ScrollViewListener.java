/*
 * Callback contract receiving a ScrollView with its new x, y and previous oldx, oldy scroll
 * offsets.
 */
package com.zalletia.pulltozoomview;

import android.widget.ScrollView;

public interface ScrollViewListener {

	void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
	
}
