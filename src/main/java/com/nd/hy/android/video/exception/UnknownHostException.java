/*
 * Reports RESOURCE_UNKNOWN_HOST. It is a separate class from java.net.UnknownHostException, so
 * imports must pick the right one.
 */
package com.nd.hy.android.video.exception;

import com.nd.hy.android.error.log.model.ErrorType;

/**
 * 检查视频地址：视频地址的主机无法解析
 */
public class UnknownHostException extends ErrorLogException {

    @Override
    protected ErrorType getErrorType() {
        return ErrorType.RESOURCE_UNKNOWN_HOST;
    }
}
