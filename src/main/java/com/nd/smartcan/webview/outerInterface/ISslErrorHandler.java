/*
 * Decides an SSL error: proceed with the load or cancel it.
 */
package com.nd.smartcan.webview.outerInterface;

public interface ISslErrorHandler {


    public void proceed();

    public void cancel();

}
