package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

/**
 * Wallet and "me" confirms, chosen by type: "1" withdraw, "2" unbind bank card, "3" delete
 * project, "4" clear cache, "5" delete collections.
 */
public class WalletPopWindow extends DissolutionTeamPopWindow {

    public WalletPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }

    public void setView(String type) {
        setView(type, "");
    }

    /**
     * money is shown only for type "1".
     */
    public void setView(String type, String money) {
        if (type.equals("1")) {
            setContent("您确定提现" + money + "元？");
            setactionText("确定提现");
        } else if (type.equals("2")) {
            setContent("您确定要解绑该银行卡吗？");
            setactionText("确定解绑");
        } else if (type.equals("3")) {
            setContent("您确定要删除项目吗？");
            setactionText("确定删除");
        } else if (type.equals("4")) {
            setContent("您确定要清除缓存吗？");
            setactionText("立即清除");
        } else if (type.equals("5")) {
            setContent("您确定要删除所选收藏吗？");
            setactionText("确定删除");
        }
    }
}
