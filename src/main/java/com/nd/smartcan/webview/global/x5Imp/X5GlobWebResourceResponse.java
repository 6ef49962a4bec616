/*
 * Holds an X5 WebResourceResponse behind IGlobWebResourceResponse; getWebResourceResponse hands it
 * out as Object, and X5GlobWebView casts it back when serving intercepted requests.
 */
package com.nd.smartcan.webview.global.x5Imp;

import com.nd.smartcan.webview.outerInterface.IGlobWebResourceResponse;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class X5GlobWebResourceResponse implements IGlobWebResourceResponse {
    WebResourceResponse mWebResourceResponse;
    public X5GlobWebResourceResponse(WebResourceResponse webResourceResponse) {
        mWebResourceResponse = webResourceResponse;
    }

    @Override
    public Object getWebResourceResponse() {
        return mWebResourceResponse;
    }
}
