/*
 * The three-state result of NetworkUtil.getNetworkType, also passed to
 * OnNetworkChangeListener.onChange.
 */
package com.nd.hy.android.video.plugins.network.core;

/**
 * 当前网络：WiFi、移动网络或未连接
 */
public enum NetworkType {
    TypeWifi,
    TypeMobile,
    TypeNotConnect
}
