/*
 * A fluent wrapper in which each call acts on the wrapped WebView at once and returns the builder,
 * and loadUrl ends the chain. Nothing is deferred, so settings or a client applied before loadUrl
 * take effect for that load.
 */
package com.nd.hy.android.web.builder;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链式配置 WebView：注入 JS 对象、默认设置、WebViewClient，最后加载地址
 */
public class WebViewBuilder {

    private final WebView webView;

    private WebViewBuilder(WebView webView) {
        this.webView = webView;
    }

    public static WebViewBuilder with(WebView webView) {
        return new WebViewBuilder(webView);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public WebViewBuilder addJavascriptInterface(Object object, String name) {
        // Objects added here can be reached from page scripts only when JavaScript is turned on,
        // for example through applyDefaultSettings.
        webView.addJavascriptInterface(object, name);
        return this;
    }

    /**
     * 开启 JavaScript（JS 对象要用到），页面按 UTF-8 解码
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebViewBuilder applyDefaultSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        return this;
    }

    public WebViewBuilder setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        return this;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
