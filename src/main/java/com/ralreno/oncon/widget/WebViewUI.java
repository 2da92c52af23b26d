package com.ralreno.oncon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralreno.core.util.js.JSApi;

/** The app's web view: scripts and storage on, links stay inside, and the page can call the app (JSApi). */
public class WebViewUI extends WebView {
    public final JSApi jsApi = new JSApi(this);

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(jsApi, "JSApi");
    }
}
