/*
 * Callbacks a web view raises for console messages, load progress, page title, page icon and
 * JavaScript prompts; the prompt callback receives an IGlobJsPromptResult to answer it.
 */
package com.nd.smartcan.webview.outerInterface;

import android.graphics.Bitmap;

import com.nd.smartcan.webview.global.CommonConsoleMessage;

public interface IGlobWebChromeClientCB {

    public boolean onConsoleMessage(CommonConsoleMessage consoleMessage);

    public void onProgressChanged(IGlobWebView view, int newProgress);

    public void onReceivedTitle(IGlobWebView view, String title);

    public void onReceivedIcon(IGlobWebView view, Bitmap icon);

    public boolean onJsPrompt(IGlobWebView view, String url,
                              String message, String defaultValue, IGlobJsPromptResult result);
}
