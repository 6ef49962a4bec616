/*
 * Result of checking an outgoing HTTP request: whether it was intercepted, and its stream.
 */
package com.nd.smartcan.webview.outerInterface;

import java.io.InputStream;

/**
 * 发送出去的HTTP请求是否被拦截回调
 *
 */

public interface IHttpRequestInterceptionBean {
    /**
     * 获取拦截的请求流
     * @return
     */
    InputStream getInterceptionInputStream();

    boolean isInterception();//是否是拦截的请求

}
