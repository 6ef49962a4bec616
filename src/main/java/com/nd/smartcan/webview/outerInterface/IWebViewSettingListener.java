/*
 * Stores and reads back a single boolean web view setting flag.
 */
package com.nd.smartcan.webview.outerInterface;

/**
 *  webview进行设置或者获取
 */
public interface IWebViewSettingListener {

    public void setWebViewSetting(boolean webViewSetting);

    public boolean getWebViewSetting();
}
