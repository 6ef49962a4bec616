package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.JsResult.
 */
public interface JsResult {
    /**
     * The real X5 JsResult also declares cancel(); this one has only confirm.
     */
    void confirm();
}
