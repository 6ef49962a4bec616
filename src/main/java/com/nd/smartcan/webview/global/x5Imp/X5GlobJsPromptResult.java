/*
 * Adapts an X5 JsPromptResult to IGlobJsPromptResult by forwarding both confirm calls to it;
 * X5GlobWebView creates one per onJsPrompt so the global callback can answer a page's prompt.
 */
package com.nd.smartcan.webview.global.x5Imp;

import com.nd.smartcan.webview.outerInterface.IGlobJsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public class X5GlobJsPromptResult implements IGlobJsPromptResult {
    JsPromptResult mJsPromptResult;
    public X5GlobJsPromptResult(JsPromptResult jsPromptResult) {
        mJsPromptResult = jsPromptResult;
    }

    @Override
    public void confirm(String r) {
        mJsPromptResult.confirm(r);
    }

    @Override
    public void confirm() {
        mJsPromptResult.confirm();
    }
}
