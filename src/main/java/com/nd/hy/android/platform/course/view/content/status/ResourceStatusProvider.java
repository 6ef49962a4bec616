/*
 * Caches the download state of course resources so that repeated queries avoid searching the
 * download tasks again. A resource is found through two maps: its type and id give a download task
 * id, and that task id gives a DownloadStatusInfo. getDownloadStatus fills both maps on a miss by
 * asking CourseResourceHelper. Other code keeps the status entries current through
 * putDownloadStatus and removeDownloadStatus, and clearAll empties both maps.
 */
package com.nd.hy.android.platform.course.view.content.status;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Enum with a single constant, so the one INSTANCE is shared by every caller in the process.
 */
public enum ResourceStatusProvider
{
    INSTANCE;

    /**
     * Maps a "TYPE_id" key from genResourceKey to a download task id.
     */
    private final Map<String, Long> resourceDownloadTaskMap;
    /**
     * Maps a download task id to its last known status; both maps are ConcurrentHashMap, which
     * rejects null keys and values.
     */
    private final Map<Long, DownloadStatusInfo> resourceDownloadStatusMap;

    public synchronized void clearAll()
    {
        resourceDownloadTaskMap.clear();
        resourceDownloadStatusMap.clear();
    }

    private ResourceStatusProvider()
    {
        resourceDownloadTaskMap = new ConcurrentHashMap<>();
        resourceDownloadStatusMap = new ConcurrentHashMap<>();
    }

    public DownloadStatusInfo getDownloadStatus(ResourceType resourceType, String resourceId)
    {
        DownloadStatusInfo status = null;

        // Callers must pass a non-null type and id, because a null key from genResourceKey makes
        // ConcurrentHashMap.get throw NullPointerException.
        Long taskId = resourceDownloadTaskMap.get(genResourceKey(resourceType, resourceId));
        if (taskId != null)
        {
            // Once a resource key is cached, the task is not looked up again; if its status entry
            // was removed, this returns null.
            status = resourceDownloadStatusMap.get(taskId);
        }
        else
        {
            // Not cached yet: look up the download task and cache its current status
            DownloadTask downloadTask = CourseResourceHelper.findTask(resourceType, resourceId);
            if (downloadTask != null)
            {
                // The task id is stored before its status, and both maps are keyed by the same id
                // so later status updates for that task are seen here.
                resourceDownloadTaskMap.put(genResourceKey(resourceType, resourceId), downloadTask.getTaskId());
                resourceDownloadStatusMap.put(downloadTask.getTaskId(), new DownloadStatusInfo(downloadTask.getStatus(),
                        downloadTask.getProgress(), downloadTask.getFileSize()));

                status = resourceDownloadStatusMap.get(downloadTask.getTaskId());
            }
        }

        return status;
    }

    public void putDownloadStatus(long key, DownloadStatusInfo value)
    {
        resourceDownloadStatusMap.put(key, value);
    }

    public void removeDownloadStatus(long key)
    {
        resourceDownloadStatusMap.remove(key);
    }

    /**
     * Builds a key from the enum constant's name and the id, for example a constant named A with
     * id "42" gives "A_42".
     */
    private static String genResourceKey(ResourceType resourceType, String resourceId)
    {
        if (resourceType == null || resourceId == null)
        {
            return null;
        }

        return String.format("%s_%s", resourceType.name(), resourceId);
    }
}
