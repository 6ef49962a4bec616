/*
 * Supplies the web view's bridge and component factory, declared non-null, and its access control
 * and config manager, which may be null.
 */
package com.nd.smartcan.webview.outerInterface;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * webView需要外部框架提供的,并持有的各件类集合
 */
public interface IWebViewMaterial {

    @NonNull
    IGlobBridge getJsBridge();

    @Nullable
    IJsAccessControl getAccessControl();

    @Nullable
    IWebConfigManager getWebConfigManager();

    @NonNull
    IGlobComponentFactory getGlobComponentFactory();

}
