package com.nd.smartcan.webview.outerInterface;

import android.view.View;

import com.nd.smartcan.frame.js.INativeContext;

import org.json.JSONObject;

/**
 * 供外部框架注册app factory页面的接口
 */
public interface IAppFactoryInjectInterface {
    /**
     * 注入成功后，被通知
     */
    void onInjectSuccess();

    /**
     * 获取webView的实例
     * @return 外部框架注入的webView的实例，如果为null，则为被注入
     */
    View getWebViewInstance();

    /**
     * 跳转页面到外部框架处理，第一次不执行回调时使用
     * @param nativeContext
     * @param params
     * @return
     */
    String goPage(INativeContext nativeContext, JSONObject params);
    /**
     * 跳转页面到外部框架处理，第一次执行回调时使用
     * @param nativeContext
     * @param params
     */
    void goPageForResult(INativeContext nativeContext, JSONObject params);

}
