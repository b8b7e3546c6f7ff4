package com.lanlalor.djwplatform.utils.wecharutil;

import com.lanlalor.djwplatform.bean.PayBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat app payment: the check for a WeChat that can pay, and the pay request.
 */
public class WechatPayUtil {

    /**
     * True when WeChat is installed and new enough to pay.
     */
    public static boolean isWxAPP(IWXAPI msgApi) {
        return msgApi.isWXAppInstalled() && msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Fills req with the order the server prepared and signed, and hands it to WeChat; the
     * answer comes back to wxapi.WXPayEntryActivity.
     */
    public static void genPayReq(PayBean payBean, IWXAPI msgApi, PayReq req) {
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.packageValue = payBean.getPackages();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.sign = payBean.getSign();
        msgApi.sendReq(req);
    }
}
