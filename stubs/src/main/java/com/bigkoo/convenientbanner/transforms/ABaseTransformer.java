// Stand-in for the ConvenientBanner library's transformer base, written from this app's calls
// and the tree's ScaleInOutTransformer.
package com.bigkoo.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }

    /**
     * position: 0 for the page in front, -1 one page to the left, 1 one page to the right.
     */
    protected abstract void onTransform(View view, float position);
}
