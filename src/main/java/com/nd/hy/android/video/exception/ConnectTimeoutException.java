/*
 * Tags a connection timeout found while checking a video address with the error type
 * RESOURCE_CONNECT_TIMEOUT.
 */
package com.nd.hy.android.video.exception;

import com.nd.hy.android.error.log.model.ErrorType;

/**
 * 检查视频地址：连接视频地址超时
 */
public class ConnectTimeoutException extends ErrorLogException {

    @Override
    protected ErrorType getErrorType() {
        return ErrorType.RESOURCE_CONNECT_TIMEOUT;
    }
}
