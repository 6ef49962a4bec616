/*
 * Reports RESOURCE_NOT_FOUND. It is a separate class from java.io.FileNotFoundException, so
 * imports must pick the right one.
 */
package com.nd.hy.android.video.exception;

import com.nd.hy.android.error.log.model.ErrorType;

/**
 * 检查视频地址：读取视频地址失败
 */
public class FileNotFoundException extends ErrorLogException {

    @Override
    protected ErrorType getErrorType() {
        return ErrorType.RESOURCE_NOT_FOUND;
    }
}
