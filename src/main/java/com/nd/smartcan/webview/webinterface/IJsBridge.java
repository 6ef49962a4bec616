/*
 * Declares the entry points that page js reaches through the bridge: synchronous and asynchronous
 * module calls, module config lookup, event triggering, listener registration, the injection
 * notice, and creating and deleting js instances.
 */
package com.nd.smartcan.webview.webinterface;

/**
 * 页面 js 通过 prompt 调用的桥接方法
 */
public interface IJsBridge {
    /**
     * 同步调用原生模块方法
     * @return 返回给 js 的结果
     */
    String invokeMethod(String entry, String method, String args);

    /**
     * 异步调用原生模块方法，结果通过 js 回调 callback 返回
     */
    void invokeMethodAsync(String entry, String method, String args, String callback);

    /**
     * 查询模块的方法配置
     */
    String require(String entry);

    /**
     * js 触发事件
     */
    void triggerEvent(String code, String param);

    /**
     * Pairs with unRegisterListener. The event name and callback strings come straight from the
     * page.
     */
    void registerListener(String eventName, String callback);

    void unRegisterListener(String eventName, String callback);

    /**
     * 页面中桥接 js 注入成功
     */
    void onInjectSuccess();

    void sendMessageToNative(String eventName, String param);

    /**
     * 创建 js 类实例，返回实例名
     */
    String newInstance(String params);

    void deleteInstance(String entryName);
}
