/*
 * Callback that receives the new NetStateManager.NetState each time the state changes.
 */
package com.nd.hy.android.commons.util.net;

/**
 * 网络状态监听
 */
public interface NetStateListener {

    void onNetStateChanged(NetStateManager.NetState state);
}
