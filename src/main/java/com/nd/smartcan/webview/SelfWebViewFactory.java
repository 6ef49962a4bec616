/*
 * Supplies the collaborators a GlobalWebViewFrame is built from. The access control, config
 * manager, component factory and bridge come from the IWebViewMaterial given at construction. The
 * AbsActivity wraps the activity passed to createWebView, is created lazily and is then cached. A
 * null material makes every collaborator getter return null.
 */
package com.nd.smartcan.webview;

import android.app.Activity;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.webview.global.CommonAbsActivity;
import com.nd.smartcan.webview.global.IWebViewFactory;
import com.nd.smartcan.webview.outerInterface.IGlobBridge;
import com.nd.smartcan.webview.outerInterface.IGlobComponentFactory;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.IWebConfigManager;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.nd.smartcan.webview.outerInterface.IWebViewMaterial;
import com.nd.smartcan.webview.webinterface.AbsActivity;
import com.nd.smartcan.webview.webinterface.IWebViewContainer;

/** 基本框架的实现 */
public class SelfWebViewFactory implements IWebViewFactory {

    static final String TAG = SelfWebViewFactory.class.getSimpleName();

    /**
     * Set by each createWebView call that gets a non-null activity, but read only when the
     * AbsActivity wrapper is first created.
     */
    private Activity mRealActivity;
    private IWebViewMaterial material;

    /**
     * Once created, this wrapper is reused for every later web view from this factory, even when a
     * different activity is passed.
     */
    private AbsActivity mAbsActivity;

    public SelfWebViewFactory(IWebViewMaterial material) {
        this.material = material;

    }

    @Override
    public IWebView createWebView(Activity activity,
                                  IWebViewContainer webviewContainer) {
        // A null activity is logged and rejected before any field changes.
        if (activity == null) {
            Logger.e(TAG, "SelfWebViewFactory初始化失败, activity = null");
            return null;
        }

        mRealActivity = activity;
        return new GlobalWebViewFrame(
                webviewContainer,
                getAbsActivity(),
                getAccessControl(),
                getWebConfigManager(),
                getGlobComponentFactory(),
                getJsBridge());

    }

    @Override
    public AbsActivity getAbsActivity() {
        // If this runs before createWebView, mRealActivity is still null and the cached wrapper is
        // built from null.
        if (mAbsActivity == null) {
            Logger.i(TAG,"=============new AbsActivity=============");
            mAbsActivity = new CommonAbsActivity(mRealActivity);
        }
        return mAbsActivity;
    }

    @Override
    public IJsAccessControl getAccessControl() {
        return material != null ? material.getAccessControl() : null;
    }

    @Override
    public IWebConfigManager getWebConfigManager() {
        return material != null ? material.getWebConfigManager() : null;
    }

    @Override
    public IGlobComponentFactory getGlobComponentFactory() {
        return material != null ? material.getGlobComponentFactory() : null;
    }

    @Override
    public IGlobBridge getJsBridge() {
        return material != null ? material.getJsBridge() : null;
    }

}
