/*
 * Process-wide singleton that hands out OkHttp-based clients. A null extend info always gets the
 * one default client. Each distinct key gets a client created on first use and cached for the life
 * of the process.
 */
package com.nd.android.smartcan.network;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络客户端管理：同一扩展平台信息共用一个客户端
 */
public final class NetworkClientManager {
    private static final NetworkClientManager INSTANCE = new NetworkClientManager();

    private final NetworkClientOkImpl mDefaultClient = new NetworkClientOkImpl();
    private final Map<String, NetworkClientOkImpl> mClients = new HashMap<String, NetworkClientOkImpl>();

    private NetworkClientManager() {
    }

    public static NetworkClientManager instance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads asking for the same key cannot both create and store a client.
     */
    public synchronized NetworkClientOkImpl getNetworkClient(HttpExtendInfo extendInfo) {
        if (extendInfo == null) {
            return mDefaultClient;
        }
        NetworkClientOkImpl client = mClients.get(extendInfo.key());
        if (client == null) {
            client = new NetworkClientOkImpl(extendInfo);
            mClients.put(extendInfo.key(), client);
        }
        return client;
    }
}
