package com.tencent.smtt.export.external.extension.interfaces;

/**
 * Stand-in for Tencent X5's IX5WebViewExtension (only present with the X5 core, which this
 * stand-in never has: WebView.getX5WebViewExtension() answers null).
 */
public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
