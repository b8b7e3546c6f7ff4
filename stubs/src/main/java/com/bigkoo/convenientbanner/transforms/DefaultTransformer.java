// Stand-in for the ConvenientBanner library's default transformer, written from this app's
// calls: pages keep their plain size and slide as the pager moves them.
package com.bigkoo.convenientbanner.transforms;

import android.view.View;

public class DefaultTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
    }
}
