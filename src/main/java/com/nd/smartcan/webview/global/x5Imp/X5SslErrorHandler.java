/*
 * Lets the global SSL callback accept or reject a failed connection by forwarding proceed and
 * cancel to the wrapped X5 handler.
 */
package com.nd.smartcan.webview.global.x5Imp;

import com.nd.smartcan.webview.outerInterface.ISslErrorHandler;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class X5SslErrorHandler implements ISslErrorHandler {
    SslErrorHandler sslErrorHandler;

    public X5SslErrorHandler(SslErrorHandler sslErrorHandler) {
        this.sslErrorHandler = sslErrorHandler;
    }

    @Override
    public void proceed() {
        // A null handler turns both proceed and cancel into no-ops, so the callback can call
        // either one without checking.
        if( sslErrorHandler != null ) {
            sslErrorHandler.proceed();
        }
    }

    @Override
    public void cancel() {
        if( sslErrorHandler != null ) {
            sslErrorHandler.cancel();
        }
    }
}
