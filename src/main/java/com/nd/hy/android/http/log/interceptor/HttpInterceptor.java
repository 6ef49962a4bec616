package com.nd.hy.android.http.log.interceptor;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * {@link com.nd.hy.android.http.log.LoggingClient} 在发出请求前后调用的拦截器
 */
public interface HttpInterceptor {

    /**
     * 是否处理该请求
     */
    boolean shouldIntercept(Request request);

    /**
     * 改写请求（如加上认证头）
     */
    Request interceptRequest(Request request);

    /**
     * 发出前的最后整理（如补上空请求体）
     */
    Request prepareRequest(Request request);

    /**
     * 处理响应，可用 client 重发请求
     */
    Response interceptResponse(Client client, Response response, Request request);
}
