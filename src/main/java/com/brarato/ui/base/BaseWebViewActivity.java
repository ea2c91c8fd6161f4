/*
 * Screen with a toolbar title and a WebView. Subclasses supply the title and URL, JavaScript and
 * DOM storage are turned on, and links load inside the same WebView through a plain WebViewClient.
 * Back walks back through the WebView's history before it leaves the activity.
 */
package com.brarato.ui.base;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarato.R;
import com.brarato.base.ui.BaseActivity;

/**
 * 标题栏 + WebView 的页面
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int buildView() {
        return R.layout.activity_webview_layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void viewDidCreated() {
        CharSequence title = setTitleName();
        // A null title becomes an empty toolbar title.
        setToolbar(title == null ? "" : title.toString());
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A default WebViewClient keeps link navigation inside this WebView instead of passing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = setLoadUrl();
        // A null URL leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null until viewDidCreated has run, and then back falls through to the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected abstract CharSequence setTitleName();

    protected abstract String setLoadUrl();
}
