package com.nd.smartcan.appfactory.component;

/**
 * 组件向 H5 容器注册的 WebView 观察者，按组件 id 保存在 JsBridgeManager 中。
 */
public interface WebviewObserver {
}
