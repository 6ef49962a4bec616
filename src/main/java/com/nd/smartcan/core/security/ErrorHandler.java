package com.nd.smartcan.core.security;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * 请求结果处理器
 *
 * @ddk.api
 */
public interface ErrorHandler
{
    /**
     * Return values of handle(); handleError stops at the first handler that returns
     * HANDLE_METHOD_CONTINUE.
     */
    public static int HANDLE_METHOD_NONE = 0;
    public static int HANDLE_METHOD_CONTINUE = 1;

    /**
     * 处理方法
     *
     * @param request
     * @param error
     * @return HANDLE_METHOD_CONTINUE || HANDLE_METHOD_NONE
     * @ddk.api
     */
	public int handle(IRequestDelegate request, ResourceException error);
}
