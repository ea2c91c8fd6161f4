/*
 * Shows an HTML string in a WebView with JavaScript turned on. The string comes from the launching
 * intent's extras under key "v". viewDidCreated sets the toolbar title and then reads the bundle.
 * When the intent has no extras, nothing is loaded.
 */
package com.brarato.modules.contract.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.brarato.base.mvp.BasePresenter;
import com.brarato.base.ui.BaseMvpActivity;
import com.brarato.R;

public class PreViewContractActivity extends BaseMvpActivity {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;


    @Override
    public void viewDidCreated() {
        setToolbar(getString(R.string.title_preview_contract));
        initBundle();

    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // A missing key gives the empty-string default, so an empty page is loaded rather than
            // a null being passed on.
            String v = bundle.getString("v", "");
            initWebViewData(v);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewData(String v) {
        webView.setVisibility(View.VISIBLE);
        //enable javaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // With a null base URL, the page has no origin to resolve relative links or resources
        // against.
        webView.loadDataWithBaseURL(null,v, "text/html", "UTF-8",null);
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int buildView() {
        return R.layout.activity_webview_layout;
    }
}
