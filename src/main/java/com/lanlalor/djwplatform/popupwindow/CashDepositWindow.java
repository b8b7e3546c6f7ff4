package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

/**
 * Deposit confirm; type "1": the balance is too low, go and recharge.
 */
public class CashDepositWindow extends DissolutionTeamPopWindow {

    public CashDepositWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }

    public void setView(String type) {
        if (type.equals("1")) {
            setContent("您的余额不足，是否前往充值？");
            setactionText("前往充值");
        }
    }
}
