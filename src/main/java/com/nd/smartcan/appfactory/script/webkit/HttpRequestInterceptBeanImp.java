/*
 * Holds a fixed interception decision and the stream to serve when intercepting, both set in the
 * constructor and returned unchanged by the two getters.
 */
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;

import java.io.InputStream;

/**
 * IHttpRequestInterceptionBean 的实现类
 */

public final class HttpRequestInterceptBeanImp implements IHttpRequestInterceptionBean {

    /**
     * The false and null defaults are always replaced by the constructor arguments, because the
     * class has no other constructor.
     */
    private boolean isIntercept = false; //WebViewClient回调中是否拦截后续处理
    private InputStream inputStream = null; //拦截时返回的源字节流

    /**
     * 构造函数
     * @param isIntercept       是 拦截为true 否 则为false
     * @param inputStream    拦截源字节流
     */
    public HttpRequestInterceptBeanImp(boolean isIntercept, InputStream inputStream) {
        this.isIntercept = isIntercept;
        this.inputStream = inputStream;
    }

    @Override
    public boolean isInterception() {
        return isIntercept;
    }

    @Override
    public InputStream getInterceptionInputStream() {
        return inputStream;
    }

}
