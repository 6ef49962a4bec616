/*
 * Tags an error status code returned by the checked video address with the error type
 * RESOURCE_RESPONSE_CODE_ERROR.
 */
package com.nd.hy.android.video.exception;

import com.nd.hy.android.error.log.model.ErrorType;

/**
 * 检查视频地址：视频地址返回错误状态码
 */
public class ResponseCodeException extends ErrorLogException {

    @Override
    protected ErrorType getErrorType() {
        return ErrorType.RESOURCE_RESPONSE_CODE_ERROR;
    }
}
