/*
 * Opens the given address in the app's web view under the given title. Back steps through the page
 * history before it leaves the screen.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;

/** A web page in the app: extras "url" and "title". */
public class WebViewActivity extends BaseActivity {
    public WebViewUI webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TitleView) findViewById(R.id.web_title)).setYxTitleCenterTxt(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only once the web view has no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
