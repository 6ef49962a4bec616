/*
 * Wraps a platform SslErrorHandler so ISslErrorHandler users can continue or abort a load that hit
 * an SSL error; both calls are skipped when the handler is null.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.webkit.SslErrorHandler;

import com.nd.smartcan.webview.outerInterface.ISslErrorHandler;

/**
 * Web View ssl handler
 *
 */
public class DefSslErrorHandler implements ISslErrorHandler {
    SslErrorHandler sslErrorHandler;
    public DefSslErrorHandler(SslErrorHandler sslErrorHandler) {
        this.sslErrorHandler = sslErrorHandler;
    }

    public void proceed() {
        if (null != sslErrorHandler) {
            sslErrorHandler.proceed();
        }

    }

    public void cancel() {

        if (null != sslErrorHandler) {
            sslErrorHandler.cancel();
        }
    }
}
