/*
 * Default IGlobComponentFactory built on the platform android.webkit classes. Each call returns a
 * new wrapper, so callers depend on the IGlob interfaces rather than on platform types.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.nd.smartcan.webview.outerInterface.IGlobComponentFactory;
import com.nd.smartcan.webview.outerInterface.IGlobWebIconDatabase;
import com.nd.smartcan.webview.outerInterface.IGlobWebResourceResponse;
import com.nd.smartcan.webview.outerInterface.IGlobWebView;

import java.io.InputStream;

public class DefGlobComponentFactory implements IGlobComponentFactory {
    @Override
    public IGlobWebResourceResponse createWebResourceResponse(String mimeType, String encoding, InputStream data) {
        // The stream is not read here; it is passed unchanged into the platform
        // WebResourceResponse.
        return new DefGlobWebResourceResponse(new WebResourceResponse(mimeType, encoding, data));
    }

    @Override
    public IGlobWebView createWebView(Context context) {
        return new DefGlobWebView(context);
    }

    @Override
    public IGlobWebIconDatabase createWebIconDatabase() {
        return new DefGlobWebIconDatabase();
    }
}
