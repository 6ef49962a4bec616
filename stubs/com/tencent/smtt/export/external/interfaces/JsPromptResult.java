package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.JsPromptResult.
 */
public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
