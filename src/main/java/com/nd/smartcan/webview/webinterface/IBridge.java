package com.nd.smartcan.webview.webinterface;

/**
 * WebView 组件持有的 js 桥（由 IWebView.getJsBridge 返回）
 */
public interface IBridge {
}
