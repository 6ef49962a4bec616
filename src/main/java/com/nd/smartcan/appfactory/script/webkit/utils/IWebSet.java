/*
 * Hook for adjusting a WebView's WebSettings; implementations report a boolean result.
 */
package com.nd.smartcan.appfactory.script.webkit.utils;

import android.webkit.WebSettings;

public interface IWebSet {
    /**
     * 对于 webview 设置
     * @param settings  可以对WebSettings进行添加
     */
    boolean doWebSetting(WebSettings settings);
}
