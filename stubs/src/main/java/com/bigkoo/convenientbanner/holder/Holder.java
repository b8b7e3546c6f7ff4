// Stand-in for the ConvenientBanner library's page holder, written from this app's calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes one banner page and fills it with the item at its position.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
