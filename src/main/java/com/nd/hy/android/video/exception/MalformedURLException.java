/*
 * Reports RESOURCE_MALFORMED_URL. It is a separate class from java.net.MalformedURLException, so
 * imports must pick the right one.
 */
package com.nd.hy.android.video.exception;

import com.nd.hy.android.error.log.model.ErrorType;

/**
 * 检查视频地址：视频地址格式错误
 */
public class MalformedURLException extends ErrorLogException {

    @Override
    protected ErrorType getErrorType() {
        return ErrorType.RESOURCE_MALFORMED_URL;
    }
}
