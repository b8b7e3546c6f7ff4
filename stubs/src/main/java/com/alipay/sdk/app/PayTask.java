// Stand-in for the payment SDK's PayTask, written from this app's calls. There is no payment
// service here: the payment can be started, and it always answers unpaid (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public boolean checkAccountIfExist() {
        return true;
    }

    /**
     * Blocking; the answer is "resultStatus={..};memo={..};result={..}".
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={no payment service on this device};result={}";
    }
}
