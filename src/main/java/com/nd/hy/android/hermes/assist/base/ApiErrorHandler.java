/*
 * Lets RetrofitErrorHandler inspect each Retrofit failure. If it throws a HermesException, that
 * exception is returned in place of the original; otherwise the RetrofitError is returned
 * unchanged.
 */
package com.nd.hy.android.hermes.assist.base;

import com.nd.hy.android.hermes.frame.exception.HermesException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Retrofit 的错误处理：把接口错误转成 {@link BizException}（由 {@link RetrofitErrorHandler} 解析错误内容），
 * 无法解析的错误原样返回
 */
public class ApiErrorHandler implements ErrorHandler {

    private final RetrofitErrorHandler handler = new RetrofitErrorHandler();

    @Override
    public Throwable handleError(RetrofitError cause) {
        try {
            handler.handle(cause);
        } catch (HermesException e) {
            return e;
        }
        return cause;
    }
}
