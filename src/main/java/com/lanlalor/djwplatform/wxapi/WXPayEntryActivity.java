/*
 * Passes each intent it is started with to the WeChat SDK, which calls back onResp. A payment
 * response is rebroadcast inside the app.
 */
package com.lanlalor.djwplatform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlalor.djwplatform.utils.wecharutil.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Screen WeChat opens with the result of a payment: passes the result code on as the "PAY_CODE"
 * broadcast (int extra "errCode": 0 paid, -1 error, -2 cancelled) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constants is initialised with this activity before APP_ID is read for the API object.
        new Constants().init(this);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent that is being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent the SDK does not handle produces no callback, so the screen closes here.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("PAY_CODE");
            intent.putExtra("errCode", resp.errCode);
            // Setting the package limits delivery to receivers in this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        // The activity finishes after every response, whatever its type.
        finish();
    }
}
