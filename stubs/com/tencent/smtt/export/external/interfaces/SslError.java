package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslError
 * (the X5 WebView stand-in hands on android.net.http.SslError through it).
 */
public interface SslError {
    SslCertificate getCertificate();

    boolean addError(int error);

    boolean hasError(int error);

    int getPrimaryError();
}
