/*
 * Contract for sending one request and getting its HttpResponse, or a PerformException.
 */
package com.nd.android.smartcan.network;

import com.nd.android.smartcan.network.exception.PerformException;

import org.apache.http.HttpResponse;

/**
 * 网络客户端：执行一个请求，返回成功（2xx）的响应；失败时抛出 PerformException
 */
public interface NetworkClient {
    HttpResponse performRequest(NetworkRequest request) throws PerformException;
}
