/*
 * Page-load callbacks from a web view: start, finish, load errors with code and failing URL, SSL
 * errors with a handler to proceed or cancel, URL override decisions, request interception
 * returning a wrapped response, and history updates.
 */
package com.nd.smartcan.webview.outerInterface;

import android.graphics.Bitmap;

public interface IGlobWebViewClientCB {

    public void onPageStarted(IGlobWebView view, String url, Bitmap favicon);

    public void onPageFinished(IGlobWebView view, String url);

    public boolean shouldOverrideUrlLoading(IGlobWebView view, String url);

    public void onReceivedError(IGlobWebView view, int errorCode,
                                String description, String failingUrl);



    public void onReceivedSslError(final IGlobWebView view, final ISslErrorHandler handler, ISslError error);

    public IGlobWebResourceResponse shouldInterceptRequest(IGlobWebView view, String urlString);

    public void doUpdateVisitedHistory(IGlobWebView view, String url, boolean isReload);
}
