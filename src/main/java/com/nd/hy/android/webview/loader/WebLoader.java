/*
 * get wraps a WebView in a Builder. build applies a fixed set of settings and returns a WebLoader,
 * whose load passes the URL straight to the WebView. Settings are applied only inside build, so
 * calling load skips nothing the builder sets.
 */
package com.nd.hy.android.webview.loader;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把网页（网络地址或本地 file:// 文件）载入 WebView：打开脚本和本地存储，页面内跳转留在这个 WebView 里
 */
public class WebLoader {

    private final WebView webView;

    private WebLoader(WebView webView) {
        this.webView = webView;
    }

    public static Builder get(WebView webView) {
        return new Builder(webView);
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    public static class Builder {
        private final WebView webView;

        private Builder(WebView webView) {
            this.webView = webView;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public WebLoader build() {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            // A wide viewport together with overview mode lays the page out at its declared width
            // and zooms out to fit the screen.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // A default WebViewClient is set so that links keep loading in this WebView.
            webView.setWebViewClient(new WebViewClient());
            return new WebLoader(webView);
        }
    }
}
