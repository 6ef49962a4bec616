/*
 * Adds entering and leaving a custom full-screen view to the chrome client callbacks.
 */
package com.nd.smartcan.webview.outerInterface;

import android.view.View;
import android.webkit.WebChromeClient;

public interface IGlobWebChromeClientFullScreenCB extends IGlobWebChromeClientCB {

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    public void onHideCustomView();

}
