/*
 * A checked exception that carries only a message, so callers must catch or declare it wherever a
 * repeated transfer is rejected.
 */
package com.nd.smartcan.datatransfer.SelfException;

/**
 * 相同的上传 / 下载任务还未结束时再次提交
 */
public class DuplicateTaskException extends Exception {
    private static final long serialVersionUID = 1L;

    public DuplicateTaskException(String message) {
        super(message);
    }
}
