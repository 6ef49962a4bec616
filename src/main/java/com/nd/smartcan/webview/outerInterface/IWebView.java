/*
 * Declares what a WebView component offers its container: loading and navigation, running js with
 * or without a result callback, pause, resume and destroy. It also keeps bridge-injection flags,
 * both overall and per url. The container registers one IWebClient through setWebClient. The
 * component then reports progress, titles, favicons, console lines, url overrides, request
 * interception, load errors, SSL errors, history updates and downloads back through that client.
 */
package com.nd.smartcan.webview.outerInterface;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.webinterface.IBridge;

/**
 * WebView 组件：页面加载、js 执行与桥接状态
 */
public interface IWebView {

    /**
     * WebView 组件向容器回调的页面事件
     */
    interface IWebClient {
        void isDoLoading(int newProgress);

        void onReceivedTitle(String title);

        void onReceivedFavicon(Bitmap icon);

        boolean onConsoleMessage(CommonConsoleMessage consoleMessage);

        boolean shouldOverrideUrlLoading(String url);

        void onLoadStared(String url);

        void onLoadSuccess();

        IHttpRequestInterceptionBean shouldInterceptRequest(View webView, String url);

        void onLoadResource(String url);

        void onLoadFail(String failingUrl, int errorCode);

        void onReceivedSslError(String url, ISslErrorHandler handler, ISslError error);

        void doUpdateVisitedHistory(String url, boolean isReload);

        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    }

    void loadUrl(String url);

    void reload();

    void goBack();

    void setVisibility(int visibility);

    void evaluateJavascript(String script);

    /**
     * In this overload, valueCallback receives the script's result as a string.
     */
    void evaluateJavascript(String script, ValueCallback<String> valueCallback);

    void onPause();

    void onResume();

    boolean requestFocus();

    void stopLoading();

    void setWebClient(IWebClient client);

    void destroy();

    View getView();

    String getCachedUrl();

    String getUrl();

    boolean canGoBack();

    IBridge getJsBridge();

    void setWebViewSetting(boolean isVerticalScrollBarEnabled);

    boolean getWebViewSetting();

    void cacheOpen(boolean isOpen);

    boolean hasInjectBridge();

    int getProgress();

    /**
     * The per-url form of the injection flag. addHasInjectBridge records a url as injected, and
     * setHasInjectBridge sets the overall flag.
     */
    boolean hasInjectBridge(String url);

    void addHasInjectBridge(String url);

    void setHasInjectBridge(boolean isInject);

    void handleTouchEventFromHtml();

    boolean isHandleTouchEventFromHtml();

    int getScrollY();
}
