/*
 * Gives each FragmentActivity its own ExchangeBase and forwards the loading-dialog settings to it.
 * Subclasses override onAfterUIRun to receive results.
 */
package com.teltetra;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.teltetra.exchange.ExchangeBase;
import com.teltetra.exchange.ExchangeBean;

/**
 * 框架基类: 通过exchangeBase发起请求, 结果回到onAfterUIRun(UI线程)
 */
public class WWBaseFragmentActivity extends FragmentActivity {
    /**
     * Each instance owns its own ExchangeBase, so dialog settings and the request counter are not
     * shared between screens.
     */
    protected ExchangeBase exchangeBase = new ExchangeBase();

    /** 请求进行中显示的对话框 */
    public void setLoadingDialog(Dialog dialog) {
        exchangeBase.setLoadingDialog(dialog);
    }

    /** 之后的请求是否显示加载对话框(默认显示, 直到再次设置) */
    public void setDialogIsShow(boolean isShow) {
        exchangeBase.setDialogIsShow(isShow);
    }

    /** 每次请求结束(成功或失败)在UI线程调用一次 */
    public void onAfterUIRun(ExchangeBean bean) {
    }
}
