package com.nd.smartcan.core.security;

/**
 * @ddk.api
 *
 */
public interface SendInterceptor {

    /**
     * 返回是否需要进行拦截
     * 
     * @return 需要拦截，返回true，否则返回false
     */
    public boolean intercept();
}
