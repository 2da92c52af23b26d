/*
 * Stand-in for the WeChat open SDK (billing: it never pays). A pay request is kept as lastReq and
 * answered as WeChat answers a payment the user cancelled: the app's
 * <package>.wxapi.WXPayEntryActivity is started with errCode -2, which handleIntent hands on.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            String registered;

            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            public boolean sendReq(BaseReq req) {
                lastReq = req;
                if (!(req instanceof PayReq) || registered == null) {
                    return false;
                }
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("errCode", -2).putExtra("errStr", "user cancel").putExtra("extData", ((PayReq) req).extData));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("errCode")) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                resp.extData = intent.getStringExtra("extData");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
