/*
 * Hook that returns a rewritten Request before the request is sent.
 */
package com.nd.hy.android.http.log;

import retrofit.client.Request;

/**
 * 在请求发出前对其进行改写
 */
public interface RequestInterceptor {
    Request intercept(Request request);
}
