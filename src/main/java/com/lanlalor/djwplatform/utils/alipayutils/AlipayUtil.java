package com.lanlalor.djwplatform.utils.alipayutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Builds and signs the order string of an Alipay payment. Partner, seller and the RSA private
 * key (PKCS#8, Base64) are read by init from the manifest meta-data ALIPAY_PARTNER,
 * ALIPAY_SELLER and ALIPAY_RSA_PRIVATE, as the WeChat settings are; without a key the order
 * goes unsigned.
 */
public class AlipayUtil {

    private String partner = "";
    private String seller = "";
    private String rsaPrivate = "";

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                partner = meta.getString("ALIPAY_PARTNER", "");
                seller = meta.getString("ALIPAY_SELLER", "");
                rsaPrivate = meta.getString("ALIPAY_RSA_PRIVATE", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getOrderInfo(String subject, String body, String price, String orderNo, String notifyUrl) {
        return "partner=\"" + partner + "\""
                + "&seller_id=\"" + seller + "\""
                + "&out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\"";
    }

    /**
     * RSA (SHA1withRSA) signature of content, Base64; "" when no key is set or it is unusable.
     */
    public String sign(String content) {
        if (rsaPrivate.length() == 0) {
            return "";
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
