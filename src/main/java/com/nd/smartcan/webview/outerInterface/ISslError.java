/*
 * SSL error details: the primary error code, the certificate, and adding or testing error codes.
 */
package com.nd.smartcan.webview.outerInterface;

import android.net.http.SslCertificate;

public interface ISslError {



    public int getPrimaryError();

    public SslCertificate getCertificate();

    public boolean addError(int error);

    public boolean hasError(int error);
}
