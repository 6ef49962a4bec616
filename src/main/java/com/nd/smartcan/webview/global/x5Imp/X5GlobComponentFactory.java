/*
 * Builds the X5-backed versions of the global webview objects, so code that holds only an
 * IGlobComponentFactory gets X5 objects without importing the SDK. Each call returns a new object.
 * The response factory wraps an X5 WebResourceResponse, and X5GlobWebView casts that back when it
 * returns intercepted content to the engine.
 */
package com.nd.smartcan.webview.global.x5Imp;

import android.content.Context;

import com.nd.smartcan.webview.outerInterface.IGlobComponentFactory;
import com.nd.smartcan.webview.outerInterface.IGlobWebIconDatabase;
import com.nd.smartcan.webview.outerInterface.IGlobWebResourceResponse;
import com.nd.smartcan.webview.outerInterface.IGlobWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;

public class X5GlobComponentFactory implements IGlobComponentFactory {

    @Override
    public IGlobWebResourceResponse createWebResourceResponse(String mimeType, String encoding, InputStream data) {
        return new X5GlobWebResourceResponse( new WebResourceResponse(mimeType,encoding,data));
    }

    @Override
    public IGlobWebView createWebView(Context context) {
        return new X5GlobWebView(context);
    }

    @Override
    public IGlobWebIconDatabase createWebIconDatabase() {
        return new X5GlobWebIconDatabase();
    }
}
