/*
 * Destination for finished HTTP log messages; each implementation decides where an HttpMessage
 * goes.
 */
package com.nd.hy.android.http.log;

import com.nd.hy.androd.cache.log.model.HttpMessage;

/**
 * HTTP日志输出的Sink
 */
public interface HttpLogSink {

    void log(HttpMessage message);
}
