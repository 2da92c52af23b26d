/*
 * Receives WeChat's payment result and passes it to the pending WebchatPay. The activity then
 * closes without showing anything.
 */
package com.ralreno.oncon.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ralreno.core.util.js.webchatpay.WebchatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Where WeChat answers a payment: the answer goes to the waiting WebchatPay. */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the result from the launching intent and calls onResp with it, and
        // finish follows straight away.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The code and text are passed on only if a WebchatPay was set up.
        if (WebchatPay.isInit()) {
            WebchatPay.getInstance().returnResult(resp.errCode, resp.errStr);
        }
        // clear runs whether or not a WebchatPay was waiting.
        WebchatPay.clear();
    }
}
