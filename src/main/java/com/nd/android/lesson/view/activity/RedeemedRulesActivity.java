/*
 * Displays the redemption rules from a bundled HTML asset in a WebView, with a back button that
 * closes the page. Link navigation is routed back into the same WebView.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.web.builder.WebViewBuilder;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

public class RedeemedRulesActivity extends AssistActivity implements View.OnClickListener {
    private String rulesUrl = "file:///android_asset/redeemed_rules.html";
    private ImageButton backButton;
    private TextView titleView;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_redeemed_rules;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        setListeners();
        loadRules();
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (ImageButton)findViewById(R.id.ib_left);
        titleView = (TextView)findViewById(R.id.tv_header_title);
        webView = (WebView) findViewById(R.id.wv_redeemed_rules);

        titleView.setText(getString(R.string.redeemed_rules));
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered for clicks, so any click finishes the page.
        finish();
    }

    private void loadRules() {
        WebViewBuilder.with(webView)
                .addJavascriptInterface(null, "JSBridge")
                .applyDefaultSettings()
                .setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                }).loadUrl(rulesUrl);
    }
}
