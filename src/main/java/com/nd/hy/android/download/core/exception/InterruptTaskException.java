/*
 * Thrown by checkInterrupted once a runner has been cancelled. AbstractTaskRunner.run catches it
 * and reports nothing.
 */
package com.nd.hy.android.download.core.exception;

/**
 * 任务被中断（暂停、取消）
 */
public class InterruptTaskException extends DownloadException {
    public InterruptTaskException() {
        super("task interrupted");
    }
}
