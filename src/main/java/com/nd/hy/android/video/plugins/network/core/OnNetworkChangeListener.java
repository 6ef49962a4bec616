/*
 * Called by NetworkChangeMonitor only when the network type differs from the previous one.
 */
package com.nd.hy.android.video.plugins.network.core;

/**
 * 网络类型改变
 */
public interface OnNetworkChangeListener {
    void onChange(NetworkType networkType);
}
