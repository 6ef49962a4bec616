/*
 * Holds the most recent NetworkType in one process-wide enum instance. The value is null until
 * setNetworkType is first called.
 */
package com.hy.nd.android.video.common.net;

import com.nd.hy.android.video.plugins.network.core.NetworkType;

/**
 * 保存当前网络状态
 */
public enum NetworkStateListener {

    INSTANCE;

    private NetworkType mNetworkType;

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType (NetworkType networkType) {
        mNetworkType = networkType;
    }
}
