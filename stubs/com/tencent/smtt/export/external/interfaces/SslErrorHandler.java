package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslErrorHandler
 * (the X5 WebView stand-in hands on android.webkit.SslErrorHandler through it).
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
