/*
 * Creates the web view, icon database and resource response objects of one kernel implementation,
 * each returned through its IGlob interface.
 */
package com.nd.smartcan.webview.outerInterface;

import android.content.Context;

import java.io.InputStream;

/**
 * 用于构建一些有Kernel实现所关联事物的工厂接口
 */

public interface IGlobComponentFactory {
    IGlobWebView createWebView(Context context);

    IGlobWebIconDatabase createWebIconDatabase();

    IGlobWebResourceResponse createWebResourceResponse(String mimeType, String encoding, InputStream inputStream);
}
