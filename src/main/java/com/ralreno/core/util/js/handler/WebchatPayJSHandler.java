package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.js.webchatpay.WebchatPay;

import org.json.JSONException;
import org.json.JSONObject;

/** WeChat pay for the page: the call's params go to WebchatPay, its answer goes back to the page. */
public class WebchatPayJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        WebchatPay.getInstance(webView.getContext(), result -> {
            try {
                res.put("__params", new JSONObject(result));
            } catch (JSONException e) {
                returnFailRes(result);
                return;
            }
            // Each answer ends the payment, so the next page call gets its own listener.
            WebchatPay.clear();
            sendRes();
        }).webchatpay(req.getJSONObject("params"));
    }
}
