/*
 * Supplies the parts a webview setup needs when the X5 engine is used: a factory for X5 wrappers
 * and the default JavaScript bridge. No access control or web configuration manager is supplied.
 */
package com.nd.smartcan.webview.global.x5Imp;

import android.support.annotation.NonNull;

import com.nd.smartcan.webview.DefJsBridge;
import com.nd.smartcan.webview.outerInterface.IGlobBridge;
import com.nd.smartcan.webview.outerInterface.IGlobComponentFactory;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.IWebConfigManager;
import com.nd.smartcan.webview.outerInterface.IWebViewMaterial;

public class X5WebViewMaterial implements IWebViewMaterial {

    @Override
    public IJsAccessControl getAccessControl() {
        // Returns null, so callers have to cope with having no access-control object.
        return null;
    }

    @Override
    public IWebConfigManager getWebConfigManager() {
        return null;
    }

    @NonNull
    @Override
    public IGlobComponentFactory getGlobComponentFactory() {
        // A new factory on each call; the factory has no fields, so every instance behaves the
        // same.
        return new X5GlobComponentFactory();
    }

    @NonNull
    @Override
    public IGlobBridge getJsBridge() {
        return new DefJsBridge();
    }
}
