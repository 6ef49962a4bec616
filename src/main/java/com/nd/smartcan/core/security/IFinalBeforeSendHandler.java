package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 发送之前最后执行的安全协议处理器
 * 
 * @ddk.api
 *
 */
public interface IFinalBeforeSendHandler
{
    /**
     * 发送之前对请求进行最后的处理
     * 
     * @param request 需要进行改动的http请求
     * @throws ResourceException
     * @ddk.api
     */
    public void handle(IExtendedRequestDelegate request) throws ResourceException;
}
