/*
 * Caches download status per course resource in memory as an enum singleton. It uses three
 * concurrent maps: resource key to task id, task id back to resource key, and task id to
 * DownloadInfo. getDownloadStatus fills all three from the stored task on a miss.
 * putDownloadStatus replaces only the status, and removeStatusTask drops a task from every map it
 * appears in.
 */
package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ResourceStatusProvider {
    INSTANCE;
    /**
     * Keys here come from genResourceKey, so a type and an id always map to the same entry.
     */
    private Map<String, Long> resourceDownloadTaskMap = new ConcurrentHashMap<>();
    // 任务ID到资源键的反向映射
    private Map<Long, String> resourceDownloadResourceMap = new ConcurrentHashMap<>();
    private Map<Long, DownloadInfo> resourceDownloadStatusMap = new ConcurrentHashMap<>();

    public synchronized void clearAll(){
        resourceDownloadTaskMap.clear();
        resourceDownloadResourceMap.clear();
        resourceDownloadStatusMap.clear();
    }

    public DownloadInfo getDownloadStatus(ResourceType resourceType, String resourceId) {
        Long tId = resourceDownloadTaskMap.get(genResourceKey(resourceType, resourceId));
        if (tId != null) {
            // A hit returns the status last put for the task and does not read the stored task
            // again.
            return resourceDownloadStatusMap.get(tId);
        } else {
            DownloadTask downloadTask = CourseResourceHelper.findTask(resourceType, resourceId);
            // When no task exists, nothing is cached, so the next call looks it up again.
            if (downloadTask == null) {
                return null;
            }
            resourceDownloadTaskMap.put(genResourceKey(resourceType, resourceId), downloadTask.getTaskId());
            resourceDownloadResourceMap.put(downloadTask.getTaskId(), genResourceKey(resourceType, resourceId));
            // The DownloadInfo is a snapshot of the task's status, progress and size at the moment
            // of lookup.
            resourceDownloadStatusMap.put(downloadTask.getTaskId(), new DownloadInfo(downloadTask.getTaskId(), downloadTask.getStatus(), downloadTask.getProgress(), downloadTask.getFileSize()));
            return resourceDownloadStatusMap.get(downloadTask.getTaskId());
        }
    }

    public void putDownloadStatus(long taskId, DownloadInfo downloadInfo) {
        resourceDownloadStatusMap.put(taskId, downloadInfo);
    }

    public void removeStatusTask(long taskId) {
        resourceDownloadStatusMap.remove(taskId);
        // A status added only through putDownloadStatus has no reverse entry, so only its status
        // entry is removed.
        if (resourceDownloadResourceMap.containsKey(taskId)) {
            resourceDownloadTaskMap.remove(resourceDownloadResourceMap.get(taskId));
            resourceDownloadResourceMap.remove(taskId);
        }
    }

    private static String genResourceKey(ResourceType resourceType, String resourceId) {
        // A type named X with id 42 gives the key "X_42".
        return String.format("%s_%s", resourceType.name(), resourceId);
    }
}
