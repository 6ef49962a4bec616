/*
 * HttpLogSink that stores each HTTP message through CacheContext and is reached through one lazily
 * created instance.
 */
package com.nd.hy.android.http.log;

import com.nd.hy.androd.cache.log.CacheContext;
import com.nd.hy.androd.cache.log.model.HttpMessage;

/**
 * 缓存客户端数据log
 */
public class CacheHttpLogger implements HttpLogSink {

    private CacheHttpLogger() {

    }

    private static HttpLogSink instance;

    public static HttpLogSink getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new CacheHttpLogger();
        }
        return instance;
    }

    @Override
    public void log(HttpMessage message) {
        CacheContext.getInstance().save(0,message);
    }
}
