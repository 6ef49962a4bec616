/*
 * Unchecked, so it propagates without throws declarations; it keeps only a message.
 */
package com.nd.hy.android.platform.course.data.exception;

/**
 * 课程数据服务返回的业务错误
 */
public class CourseBizException extends RuntimeException {
    public CourseBizException(String message) {
        super(message);
    }
}
