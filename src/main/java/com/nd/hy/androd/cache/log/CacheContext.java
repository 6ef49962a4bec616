/*
 * Singleton that reads the current user's uid from AssistModule and forwards log entries to
 * CacheLogger.
 */
package com.nd.hy.androd.cache.log;

import com.nd.hy.androd.cache.log.facade.CacheLogger;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.logger.core.LogManager;

/**
 * 缓存日志的上下文：当前用户，及把一条内容记入缓存日志
 */
public final class CacheContext {

    private static final CacheContext INSTANCE = new CacheContext();

    private CacheContext() {
    }

    public static CacheContext getInstance() {
        return INSTANCE;
    }

    /**
     * @return 当前用户的账号编号
     */
    public String getUid() {
        // Reads the uid live on every call, so it follows user switches; nothing is cached here.
        return AssistModule.INSTANCE.getUserState().getUid();
    }

    /**
     * 记录一条日志；{@link CacheLogger#init} 之前的内容不记录
     *
     * @param logType 日志类型（0 为 HTTP 请求）
     * @param content 内容，以 JSON 保存
     */
    public void save(int logType, Object content) {
        // Entries saved before LogManager is initialized are dropped, not queued for later.
        if (LogManager.isInitialized()) {
            CacheLogger.log(logType, content);
        }
    }
}
