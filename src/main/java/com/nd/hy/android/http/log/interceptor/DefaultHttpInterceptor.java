package com.nd.hy.android.http.log.interceptor;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * 默认拦截器：给尚未带 Authorization 头的请求加上 MAC 认证头（见 {@link AuthInterceptor}），
 * 并由它处理认证错误的响应
 */
public class DefaultHttpInterceptor implements HttpInterceptor {

    private final AuthInterceptor authInterceptor = new AuthInterceptor();

    @Override
    public boolean shouldIntercept(Request request) {
        return authInterceptor.isAnonymous(request);
    }

    @Override
    public Request interceptRequest(Request request) {
        return authInterceptor.addAuthHeaders(request);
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
