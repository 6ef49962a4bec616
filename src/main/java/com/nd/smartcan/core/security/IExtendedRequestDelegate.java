package com.nd.smartcan.core.security;

import java.util.List;

import org.apache.http.Header;

/**
 * 可获取请求header的请求代理
 * 
 * @ddk.api
 *
 */
public interface IExtendedRequestDelegate extends IRequestDelegate {
    /**
     * @return 获取要启动http的header域
     * @ddk.api
     */
    public List<Header> getHeaders();
}
