/*
 * Delegates the auth work to one AuthInterceptor instance. interceptRequest adds auth headers only
 * to requests it reports as anonymous, and prepareRequest and interceptResponse pass straight
 * through to it. shouldIntercept also admits requests that RequestUtils reports as needing a body
 * but lacking one.
 */
package com.nd.hy.android.http.log.interceptor;

import com.nd.hy.android.http.log.support.RequestUtils;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * 默认拦截器：给尚未带 Authorization 头的请求加上 MAC 认证头（见 {@link AuthInterceptor}），
 * 给必须带请求体却没有的请求补上空请求体，并由它处理认证错误的响应
 */
public class DefaultHttpInterceptor implements HttpInterceptor {

    private final AuthInterceptor authInterceptor = new AuthInterceptor();

    @Override
    public boolean shouldIntercept(Request request) {
        // 已自带 Authorization 的请求也要经过 prepareRequest，补上必需的空请求体
        return authInterceptor.isAnonymous(request)
                || RequestUtils.hasRequestBody(request) && RequestUtils.hasNoBody(request);
    }

    @Override
    public Request interceptRequest(Request request) {
        // Requests that already carry auth pass through unchanged here; only prepareRequest alters
        // them.
        return authInterceptor.isAnonymous(request) ? authInterceptor.addAuthHeaders(request) : request;
    }

    @Override
    public Request prepareRequest(Request request) {
        return authInterceptor.prepareRequest(request);
    }

    @Override
    public Response interceptResponse(Client client, Response response, Request request) {
        return authInterceptor.handleResponse(client, response, request);
    }
}
