/*
 * Exposes a platform SslError through ISslError by forwarding every call to the instance given to
 * the constructor.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.nd.smartcan.webview.outerInterface.ISslError;

/**
 * Web View的ssl相关代理
 */
public class DefSslError implements ISslError {
    private SslError sslError;

    public DefSslError(SslError target) {
        sslError = target;
    }

    public android.net.http.SslCertificate getCertificate() {
        return sslError.getCertificate();
    }

    /**
     * Adds the error to the wrapped platform object itself, so anyone holding that object sees the
     * change.
     */
    public boolean addError(int error) {
            return sslError.addError(error);

    }

    public boolean hasError(int error) {

        return sslError.hasError(error);
    }

    public int getPrimaryError() {

        return sslError.getPrimaryError();
    }
}
