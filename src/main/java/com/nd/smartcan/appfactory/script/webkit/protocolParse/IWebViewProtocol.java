/*
 * Common contract for protocol handlers: getUri returns the resolved address or null.
 */
package com.nd.smartcan.appfactory.script.webkit.protocolParse;

public interface IWebViewProtocol {

    String getUri();
}
