/*
 * Tags a failure to read video data from the checked address with the error type
 * RESOURCE_READ_DATA_FAIL.
 */
package com.nd.hy.android.video.exception;

import com.nd.hy.android.error.log.model.ErrorType;

/**
 * 检查视频地址：视频数据读取失败
 */
public class ReadDataFailException extends ErrorLogException {

    @Override
    protected ErrorType getErrorType() {
        return ErrorType.RESOURCE_READ_DATA_FAIL;
    }
}
