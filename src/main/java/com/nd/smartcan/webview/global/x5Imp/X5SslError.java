/*
 * Presents an X5 SslError through ISslError by forwarding each call to the wrapped object;
 * X5GlobWebView builds one per SSL error so the global callback can read the certificate and error
 * codes.
 */
package com.nd.smartcan.webview.global.x5Imp;

import android.net.http.SslCertificate;

import com.nd.smartcan.webview.outerInterface.ISslError;
import com.tencent.smtt.export.external.interfaces.SslError;

public class X5SslError implements ISslError {

    private SslError sslError;

    public X5SslError(SslError origin) {
        sslError = origin;
    }

    public SslCertificate getCertificate() {
        return sslError.getCertificate();
    }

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
