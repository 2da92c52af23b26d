package com.ralreno.core.util.js.handler;

import android.webkit.WebView;

import com.ralreno.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the page into the app: req is the page's message (its "params" hold the call's
 * arguments), res the answer already addressed to the call's callback, webView the page.
 */
public abstract class BaseJSHandler {
    public JSONObject req;
    public JSONObject res;
    public WebView webView;

    public abstract void deal() throws JSONException;

    /** Answers the page with res, on the UI thread. */
    public void sendRes() {
        webView.post(() -> webView.loadUrl("javascript:YixinJSBridge._handleMessageFromYixin(" + res + ");"));
    }

    public void returnFailRes(String msg) {
        try {
            res.put("__params", new JSONObject().put("err_msg", msg));
        } catch (JSONException e) {
            Log.exception(e);
        }
        sendRes();
    }
}
