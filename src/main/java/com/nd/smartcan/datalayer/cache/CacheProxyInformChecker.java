/*
 * Holds only the name under which the worker thread for server cache-expiry notices is known.
 */
package com.nd.smartcan.datalayer.cache;

/**
 * 服务端缓存失效通知的检查：通知由名为 kExpireInformThreadName 的工作线程处理
 */
public final class CacheProxyInformChecker {
    public static final String kExpireInformThreadName = "CacheExpireInform";

    private CacheProxyInformChecker() {
    }
}
