/*
 * Supplies the default parts of a WebView setup: no access control and no config manager, both
 * returned as null so callers must handle their absence, plus a new DefGlobComponentFactory and a
 * new DefJsBridge.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.support.annotation.NonNull;

import com.nd.smartcan.webview.DefJsBridge;
import com.nd.smartcan.webview.outerInterface.IGlobBridge;
import com.nd.smartcan.webview.outerInterface.IGlobComponentFactory;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.IWebConfigManager;
import com.nd.smartcan.webview.outerInterface.IWebViewMaterial;

/**
 * IWebViewMaterial的默认实现
 */
public class DefWebViewMaterial implements IWebViewMaterial{

    @Override
    public IJsAccessControl getAccessControl() {
        return null;
    }

    @Override
    public IWebConfigManager getWebConfigManager() {
        return null;
    }

    /**
     * Nothing is cached, so each call to either getter below returns a distinct new instance.
     */
    @NonNull
    @Override
    public IGlobComponentFactory getGlobComponentFactory() {
        return new DefGlobComponentFactory();
    }

    @NonNull
    @Override
    public IGlobBridge getJsBridge() {
        return new DefJsBridge();
    }
}
