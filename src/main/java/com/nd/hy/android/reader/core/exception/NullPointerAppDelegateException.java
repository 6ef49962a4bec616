/*
 * Unchecked error signalling that no host was set for the reader.
 */
package com.nd.hy.android.reader.core.exception;

/**
 * 没有设置宿主
 */
public class NullPointerAppDelegateException extends RuntimeException {
    public NullPointerAppDelegateException() {
        super("没有设置宿主");
    }
}
