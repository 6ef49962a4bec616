/*
 * Reads and writes DownloadTask rows through ActiveAndroid queries, together with the
 * ResourceRepository and DownloadResource rows that point to a task through their downloadTask
 * column. Deleting and resetting run in database transactions so that the three tables change
 * together.
 */
package com.nd.hy.android.download.core.data.dao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;

import java.util.List;

/**
 * 下载任务的存取（任务、仓库、资源三张表）
 */
public class DownloadTaskDao {

    public static DownloadTask getTask(long taskId) {
        // Matches the primary key column _id; returns null when no row has that id.
        return new Select().from(DownloadTask.class).where("_id = ?", taskId).executeSingle();
    }

    public static DownloadTask findById(long taskId) {
        return getTask(taskId);
    }

    /**
     * condition is an SQL WHERE fragment whose ? placeholders are filled from args in order, as in
     * ("_id = ?", taskId).
     */
    public static List<DownloadTask> query(String condition, Object... args) {
        return new Select().from(DownloadTask.class).where(condition, args).execute();
    }

    public static List<DownloadTask> queryTasks(String condition, Object[] args) {
        return query(condition, args);
    }

    public static void delete(DownloadTask task) {
        if (task != null) {
            deleteTask(task.getTaskId());
        }
    }

    /**
     * 删除任务及其仓库和资源
     */
    public static void deleteTask(long taskId) {
        ActiveAndroid.beginTransaction();
        try {
            // Child rows go first, resources and then repositories, before the task row they
            // reference; without setTransactionSuccessful, endTransaction rolls all three deletes
            // back.
            new Delete().from(DownloadResource.class).where("downloadTask = ?", taskId).execute();
            new Delete().from(ResourceRepository.class).where("downloadTask = ?", taskId).execute();
            new Delete().from(DownloadTask.class).where("_id = ?", taskId).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 重新下载：清掉解析出的资源，仓库重新待解析，任务回到初始状态
     */
    public static void resetTask(long taskId) {
        // The task is read outside the transaction, and an unknown id changes nothing.
        DownloadTask task = getTask(taskId);
        if (task == null) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(DownloadResource.class).where("downloadTask = ?", taskId).execute();
            for (ResourceRepository repository : task.getRepositories()) {
                // Repositories are kept and only their consume flag is cleared, while the
                // resources parsed from them were deleted above.
                repository.setConsume(false);
                repository.save();
            }
            task.setProgress(0);
            task.setFileSize(0);
            task.setError(null);
            task.setStatus(DownloadStatus.STATUS_UNDEFINED);
            task.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 该资源是否已下载完成并存放在 localPath（加密后的文件大小与记录不同，只能看记录）
     */
    public static boolean isDownloaded(long resId, String localPath) {
        DownloadResource resource = new Select().from(DownloadResource.class).where("_id = ?", resId).executeSingle();
        // The stored record decides, not the file on disk; a null localPath, or a path that
        // differs in any character, returns false.
        return resource != null && resource.getStatus() == DownloadStatus.STATUS_COMPLETED
                && localPath != null && localPath.equals(resource.getLocalPath());
    }
}
