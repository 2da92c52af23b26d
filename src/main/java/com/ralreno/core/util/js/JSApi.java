/*
 * Exposes one JavaScript-callable method to a WebView page and turns each call into a handler
 * object. call parses the JSON message and picks a handler by its func name through handlerFor. It
 * then fills in the request, a prepared answer already carrying the callback id, and the WebView,
 * and runs the handler. Unknown names and thrown exceptions are both answered with an error
 * message, so the page's callback still gets a reply.
 */
package com.ralreno.core.util.js;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.handler.BaseJSHandler;
import com.ralreno.core.util.js.handler.UpLoadFileListJSHandler;
import com.ralreno.core.util.js.handler.WebchatPayJSHandler;

import org.json.JSONObject;

/**
 * What the page calls, as window.JSApi.call(message) with {"func", "__callback_id", "params"}:
 * builds the handler for the function on the UI thread and lets it deal with the call; every
 * answer goes back through YixinJSBridge._handleMessageFromYixin with the callback id.
 */
public class JSApi {
    public final WebView webView;

    public JSApi(WebView webView) {
        this.webView = webView;
    }

    /**
     * Returns a new handler for each call, so no request state is shared between calls. Any name
     * not listed here yields null.
     */
    public static BaseJSHandler handlerFor(String func) {
        if ("upLoadFileList".equals(func)) {
            return new UpLoadFileListJSHandler();
        }
        if ("webchatPay".equals(func)) {
            return new WebchatPayJSHandler();
        }
        return null;
    }

    @JavascriptInterface
    public void call(String message) {
        // The WebView calls JavascriptInterface methods off the UI thread, so the work is posted
        // to the main looper before any handler touches the WebView.
        new Handler(Looper.getMainLooper()).post(() -> {
            BaseJSHandler handler = null;
            try {
                JSONObject req = new JSONObject(message);
                handler = handlerFor(req.optString("func"));
                JSONObject res = new JSONObject().put("__msg_type", "callback").put("__callback_id", req.opt("__callback_id"));
                if (handler == null) {
                    handler = new BaseJSHandler() {
                        public void deal() {
                        }
                    };
                    handler.res = res;
                    handler.webView = webView;
                    handler.returnFailRes("no function " + req.optString("func"));
                    return;
                }
                handler.req = req;
                handler.res = res;
                handler.webView = webView;
                handler.deal();
            } catch (Exception e) {
                Log.exception(e);
                // An answer can only be sent once res exists, so a message that fails to parse as
                // JSON is only logged.
                if (handler != null && handler.res != null) {
                    handler.returnFailRes(String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
