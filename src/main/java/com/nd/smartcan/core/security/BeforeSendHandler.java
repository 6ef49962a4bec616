package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 发送之前的安全协议处理器<br/>
 * 使用此方法来为应用添加独立于网关的安全协议
 * <li>1.不依赖网关快速迭代数据安全协议</li>
 * <li>2.提供给网关定制版的第三方使用</li>
 * <li>此拦截方法与应用相关，与网关无关；不可用于访问非网关的业务接口</li>
 * 
 * @ddk.api
 */
public interface BeforeSendHandler
{
    /**
     * 发送之前对请求进行处理
     * 
     * @param request 需要进行改动的http请求
     * @throws ResourceException
     * @ddk.api
     */
	public void handle(IRequestDelegate request) throws ResourceException;
}
