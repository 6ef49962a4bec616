/*
 * Forwards both confirm variants to the platform JsPromptResult given at construction, so the
 * layer can answer a JavaScript prompt with or without a value.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.webkit.JsPromptResult;

import com.nd.smartcan.webview.outerInterface.IGlobJsPromptResult;

public class DefGlobJsPromptResult implements IGlobJsPromptResult {

    JsPromptResult mJsPromptResult;
    public DefGlobJsPromptResult(JsPromptResult result){
        mJsPromptResult = result;

    }
    @Override
    public void confirm(String s) {
        mJsPromptResult.confirm(s);
    }

    @Override
    public void confirm() {
        mJsPromptResult.confirm();
    }
}
