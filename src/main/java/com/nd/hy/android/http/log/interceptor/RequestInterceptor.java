/*
 * Auth-related request hooks; DefaultHttpInterceptor calls methods with these same names on its
 * AuthInterceptor, using isAnonymous to decide whether addAuthHeaders runs.
 */
package com.nd.hy.android.http.log.interceptor;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * 请求拦截器.
 */
public interface RequestInterceptor {

    Request prepareRequest(Request request);

    /**
     * 增加认证信息.
     *
     * @param request {@link Request}
     * @return {@link Request}
     */
    Request addAuthHeaders(Request request);

    /**
     * 处理响应信息.
     *
     * @param client   {@link Client}
     * @param response {@link Response}
     * @param request  {@link Request}
     * @return {@link Response}
     */
    Response handleResponse(Client client, Response response, Request request);

    /**
     * A true result is what makes DefaultHttpInterceptor add auth headers.
     */
    boolean isAnonymous(Request request);
}
