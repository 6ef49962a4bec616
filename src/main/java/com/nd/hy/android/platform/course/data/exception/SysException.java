/*
 * Checked, so callers must catch or declare it; it carries only a message and no cause.
 */
package com.nd.hy.android.platform.course.data.exception;

/**
 * 网络或数据转换错误
 */
public class SysException extends Exception {
    public SysException(String message) {
        super(message);
    }
}
