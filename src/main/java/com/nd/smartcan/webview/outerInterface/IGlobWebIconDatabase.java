/*
 * Icon database handle that is opened at a given path.
 */
package com.nd.smartcan.webview.outerInterface;

public interface IGlobWebIconDatabase {
    void open(String path);
}
