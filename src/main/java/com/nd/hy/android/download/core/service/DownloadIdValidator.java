/*
 * Argument checks for task-id operations. Each public entry point passes its action name to the
 * shared validate, which throws IllegalArgumentException with that name as the message prefix, so
 * the caller can see which operation was rejected.
 */
package com.nd.hy.android.download.core.service;

import java.util.List;

/**
 * 校验下载操作的任务 id：不能为空，id 须为正数
 */
class DownloadIdValidator {

    static void validateStart(List<Long> taskIds) {
        validate(taskIds, "start");
    }

    static void validatePause(List<Long> taskIds) {
        validate(taskIds, "pause");
    }

    static void validateDelete(List<Long> taskIds) {
        validate(taskIds, "delete");
    }

    static void validateReDownload(List<Long> taskIds) {
        validate(taskIds, "reDownload");
    }

    /**
     * An empty list passes. The first bad entry throws: for example [3, 0] fails at 0 with "start:
     * invalid task id 0".
     */
    private static void validate(List<Long> taskIds, String action) {
        if (taskIds == null) {
            throw new IllegalArgumentException(action + ": task ids must not be null");
        }
        for (Long id : taskIds) {
            if (id == null || id <= 0) {
                throw new IllegalArgumentException(action + ": invalid task id " + id);
            }
        }
    }
}
