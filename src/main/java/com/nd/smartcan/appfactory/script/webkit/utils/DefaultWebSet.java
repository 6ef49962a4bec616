/*
 * Applies the default WebView settings by delegating to WebViewUtils.doDefaultWebSetting and
 * returning its boolean result.
 */
package com.nd.smartcan.appfactory.script.webkit.utils;

import android.webkit.WebSettings;

public class DefaultWebSet implements IWebSet {
    @Override
    public boolean doWebSetting(WebSettings settings) {
        return WebViewUtils.doDefaultWebSetting(settings);
    }
}
