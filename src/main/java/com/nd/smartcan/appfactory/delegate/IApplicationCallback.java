package com.nd.smartcan.appfactory.delegate;

/**
 * 向 AppFactory 注册的应用级回调（registerApplicationCallback / unregisterApplicationCallback）。
 */
public interface IApplicationCallback {
}
