/*
 * Holds the stack frame where a log call was made and the throwable it carried; either may be
 * null.
 */
package com.nd.hy.android.logger.core;

/**
 * 日志的调用位置与所带的异常
 */
public class ThrowableInfo {

    private final StackTraceElement location;

    private final Throwable throwable;

    public ThrowableInfo(StackTraceElement location, Throwable throwable) {
        this.location = location;
        this.throwable = throwable;
    }

    /**
     * @return 记录日志的类名
     */
    public String getCallerClass() {
        // A null location yields a null class name rather than an exception.
        return location == null ? null : location.getClassName();
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
