/*
 * Tags a video address whose response is not audio or video content with the error type
 * RESOURCE_CONTENT_TYPE_CHECK_FAIL.
 */
package com.nd.hy.android.video.exception;

import com.nd.hy.android.error.log.model.ErrorType;

/**
 * 检查视频地址：视频地址返回的不是音视频内容
 */
public class ContentTypeException extends ErrorLogException {

    @Override
    protected ErrorType getErrorType() {
        return ErrorType.RESOURCE_CONTENT_TYPE_CHECK_FAIL;
    }
}
