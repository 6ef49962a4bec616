/*
 * Answers a JavaScript prompt, either with a result string or without one.
 */
package com.nd.smartcan.webview.outerInterface;

public interface IGlobJsPromptResult {

    public void confirm(String result);

    public void confirm();
}
