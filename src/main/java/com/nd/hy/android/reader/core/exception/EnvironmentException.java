/*
 * Unchecked error raised when the reader host supplies no support-library FragmentManager.
 */
package com.nd.hy.android.reader.core.exception;

/**
 * 阅读器宿主没有提供支持库的 FragmentManager
 */
public class EnvironmentException extends RuntimeException {
    public EnvironmentException() {
        super("阅读器宿主没有提供支持库的 FragmentManager");
    }
}
