package com.hy.nd.android.video.common.net;

/**
 * 保存当前网络状态
 */
public enum NetworkStateListener {

    /**
     * Single process-wide holder. The network type stays null until set.
     */
    INSTANCE;

    private com.hy.nd.android.video.common.net.NetworkType mNetworkType;

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType (NetworkType networkType) {
        mNetworkType = networkType;
    }
}
