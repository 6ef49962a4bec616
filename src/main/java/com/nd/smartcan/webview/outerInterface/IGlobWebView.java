/*
 * Kernel-neutral web view: URL loading, reload, stop and back navigation, pause, resume and
 * destroy, progress and scroll position, visibility, focus and scroll bars. It accepts the
 * view-client, chrome-client, download and touch-dispatch callbacks, adds and removes JavaScript
 * interfaces, and runs script through evaluateJavascript or runJavascript, both taking a
 * ValueCallback for the result. getSettings returns the settings wrapper and getWebView the
 * underlying Android View.
 */
package com.nd.smartcan.webview.outerInterface;

import android.view.View;
import android.webkit.ValueCallback;

public interface IGlobWebView {

    public void setDispatchTouchEventCB(IDispatchTouchEventCB cb);

    public void loadUrl(String url);

    public void reload();

    public String getUrl();

    public void destroy();

    public void onPause();

    public void onResume();

    public boolean canGoBack();

    public void goBack();

    public int getProgress();

    public void setWebViewClient(IGlobWebViewClientCB webViewClient);

    public void setWebChromeClient(IGlobWebChromeClientCB webChromeClient);

    public void setDownloadListener(IGlobDownloadListenerCB downloadListener);

    public void setWebContentsDebuggingEnabled(boolean enabled);

    public void addJavascriptInterface(Object javascriptInterface, String object);

    public void removeJavascriptInterface(String interfaceName);

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    public void setInitialScale(int scale);

    public IGlobWebSettings getSettings();

    public View getWebView();

    public boolean isVerticalScrollBarEnabled();

    public void setVerticalScrollBarEnabled(boolean vid);

    public void setVisibility(int visibility);

    public int getScrollY();

    public void stopLoading();

    public void runJavascript(final String jsCode, final ValueCallback<String> resultCallback);

    public boolean requestFocus();

}
