/*
 * Holds a platform WebResourceResponse and returns it as a plain Object, which keeps the interface
 * free of android.webkit types. A caller has to cast it back to WebResourceResponse to use it.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.webkit.WebResourceResponse;

import com.nd.smartcan.webview.outerInterface.IGlobWebResourceResponse;

public class DefGlobWebResourceResponse implements IGlobWebResourceResponse {

    WebResourceResponse mWebResourceResponse;

    public DefGlobWebResourceResponse(WebResourceResponse response){
        mWebResourceResponse = response;
    }

    @Override
    public Object getWebResourceResponse() {
        return mWebResourceResponse;
    }
}
