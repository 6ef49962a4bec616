/*
 * Combines the bridge and JS bridge contracts, adding an init that registers container, activity
 * and access control, a reset, and a check whether the bridge is injected.
 */
package com.nd.smartcan.webview.outerInterface;

import com.nd.smartcan.webview.webinterface.AbsActivity;
import com.nd.smartcan.webview.webinterface.IBridge;
import com.nd.smartcan.webview.webinterface.IJsBridge;
import com.nd.smartcan.webview.webinterface.IWebViewContainer;

public interface IGlobBridge extends IBridge, IJsBridge {

    void resetBridge();

    /**
     * 初始化，主要完成对AbsActivity、IWebViewContainer对象注册
     *
     * @param absActivity
     */
    void init(IWebViewContainer container, AbsActivity absActivity, IJsAccessControl iJsAccessControl);

    boolean hasInjectBridge();
}
