/*
 * Scales each page about its outer edge during a paging swipe, shrinking it as it moves off
 * centre.
 */
package com.bigkoo.convenientbanner.transforms;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 缩放的模式
 */
public class ScaleInOutTransformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setPivotX(view, position < 0 ? 0 : view.getWidth());
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		// Scale falls linearly with distance from centre, so position -0.25 or 0.25 both give
		// 0.75.
		float scale = position < 0 ? position + 1f : 1f - position;
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
	}

}
