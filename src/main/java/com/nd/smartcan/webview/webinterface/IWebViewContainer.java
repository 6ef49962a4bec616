package com.nd.smartcan.webview.webinterface;

import com.nd.smartcan.webview.outerInterface.IWebContainerProxy;
import com.nd.smartcan.webview.outerInterface.IWebView;

/**
 * 承载 WebView 的容器
 */
public interface IWebViewContainer extends IWebContainerProxy {
    /**
     * @return 容器中的 WebView 组件，js 桥通过它回调页面
     */
    IWebView getWebView();
}
