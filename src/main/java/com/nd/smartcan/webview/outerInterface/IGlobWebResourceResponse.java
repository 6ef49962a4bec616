/*
 * Exposes the wrapped engine response only as an untyped Object.
 */
package com.nd.smartcan.webview.outerInterface;

/**
 * 用来WebViewClient客户端回调函数中返回到WebView的返回值
 */
public interface IGlobWebResourceResponse {
    Object getWebResourceResponse();
}
