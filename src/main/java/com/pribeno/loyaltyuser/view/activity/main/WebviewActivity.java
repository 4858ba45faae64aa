package com.pribeno.loyaltyuser.view.activity.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;

/**
 * Shows the page of KEY_URL under the title KEY_TITLE (the extras TransactionWebviewActivity reads
 * too). Links open inside this page; toolbar back goes back through its history, then closes.
 */
public class WebviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupToolBar(R.id.activity_webview_toolbar);
        ((TextView) findViewById(R.id.activity_webview_toolbar_title)).setText(getIntent().getStringExtra("KEY_TITLE"));

        webView = findViewById(R.id.activity_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("KEY_URL"));
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
