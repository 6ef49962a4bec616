/*
 * Unchecked error for a reader started without a container id.
 */
package com.nd.hy.android.reader.core.exception;

/**
 * 没有设置阅读器的容器 id
 */
public class NullContainerFoundException extends RuntimeException {
    public NullContainerFoundException() {
        super("没有设置阅读器的容器 id");
    }
}
