package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

/**
 * Value-added service confirm: type "1" pay for the services described by content, "2" the
 * balance is too low, go and recharge.
 */
public class AddedServiecePopWindow extends DissolutionTeamPopWindow {

    public AddedServiecePopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }

    public void setView(String type, String content) {
        if (type.equals("1")) {
            setContent(content);
            setactionText("立即支付");
        } else {
            setContent("您的余额不足，请先充值");
            setactionText("前往充值");
        }
    }
}
