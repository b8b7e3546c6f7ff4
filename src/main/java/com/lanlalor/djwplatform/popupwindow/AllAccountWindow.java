/*
 * Shows the statement filter by passing all_account_pop_layout, the click listener and the ids of
 * its three rows to DropDownPopWindow. It adds no behaviour of its own.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

import com.lanlalor.djwplatform.R;

/**
 * Statement filter under the title: all, recharges, withdrawals.
 */
public class AllAccountWindow extends DropDownPopWindow {

    public AllAccountWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.all_account_pop_layout, itemsOnClick,
                R.id.allText, R.id.rechargeText, R.id.withdrawText);
    }
}
