/*
 * Contract for the provider from which the web view layer gets its shared collaborators, such as
 * access control, the JS bridge and config. It also creates each IWebView, bound to an activity
 * and the IWebViewContainer that will hold it.
 */
package com.nd.smartcan.webview.global;

import android.app.Activity;

import com.nd.smartcan.webview.outerInterface.IGlobBridge;
import com.nd.smartcan.webview.outerInterface.IGlobComponentFactory;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.IWebConfigManager;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.nd.smartcan.webview.webinterface.AbsActivity;
import com.nd.smartcan.webview.webinterface.IWebViewContainer;

public interface IWebViewFactory {

    IJsAccessControl getAccessControl();

    IGlobBridge getJsBridge();

    IGlobComponentFactory getGlobComponentFactory();

    IWebConfigManager getWebConfigManager();

    IWebView createWebView(Activity activity, IWebViewContainer mParentViewGroup);

    AbsActivity getAbsActivity();
}
