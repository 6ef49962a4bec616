/*
 * Fluent builder that collects a title, description, extra data, an auto-start flag, repositories
 * and an optional duplicate filter. build is package-private and called from
 * DownloadManager.addTask. It saves the task as STATUS_UNDEFINED so it gets an ID, then saves the
 * linked repositories and resources in one ActiveAndroid transaction. If a filter is set, it then
 * deletes the new task and returns the first existing task the filter calls a duplicate.
 */
package com.nd.hy.android.download.core;

import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskBuilder {

    private static final String LOG_TAG = DownloadTaskBuilder.class.getSimpleName();

    private String title;
    private String description;
    private String extraData;
    private boolean autoStart = true;
    private List<ResourceRepository> repositories = new ArrayList<>();
    private List<DownloadResource> resources = new ArrayList<>();

    /**
     * 设置过滤器，如果存在重复的任务，会返回已存在的任务
     */
    public interface TaskFilter {
        /**
         * SQL fragment that is ANDed with an ID exclusion. Returning null compares the new task
         * against every other task.
         */
        String getQueryCondition();

        boolean isDuplicate(DownloadTask newTask, DownloadTask existedTask);
    }

    private TaskFilter filter = null;

    private DownloadTaskBuilder() {
    }

    public static DownloadTaskBuilder create() {
        return new DownloadTaskBuilder();
    }

    public DownloadTaskBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadTaskBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * 添加下载源
     */
    public DownloadTaskBuilder addRepository(String type, String uri, String description) {
        // A null uri is only logged; the repository is still added.
        if (uri == null) {
            Log.w(LOG_TAG, "repository uri is null");
        }
        if (repositories == null) {
            repositories = new ArrayList<>();
        }
        ResourceRepository repository = new ResourceRepository(type, uri, description);
        repositories.add(repository);
        return this;
    }

    /**
     * 设置扩展数据
     */
    public DownloadTaskBuilder setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    /**
     * 设置是否自动开始下载
     */
    public DownloadTaskBuilder setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    /**
     * 查询是否自动下载
     *
     * @return 如果为true下载会自动开始，如果为false，下载不会自动开始，需要手动启动
     */
    boolean isAutoStart() {
        return autoStart;
    }

    /**
     * 设置过滤器，根据你所设置的逻辑，如果足够都满足指定条件，则返回重复的任务
     */
    public DownloadTaskBuilder setFilter(TaskFilter filter) {
        this.filter = filter;
        return this;
    }

    /**
     * Synchronized on the builder, so concurrent builds from one builder run one at a time.
     */
    synchronized DownloadTask build() {

        // 创建任务
        DownloadTask task = new DownloadTask();
        task.setTitle(title);
        task.setDescription(description);
        task.setExtraData(extraData);
        task.setStatus(DownloadStatus.STATUS_UNDEFINED);
        // Saved first so the task has an ID before repositories and resources point to it.
        task.save();

        // 创建仓库
        ActiveAndroid.beginTransaction();
        try {
            for (ResourceRepository repository : repositories) {
                repository.setDownloadTask(task);
                repository.save();
            }
            for (DownloadResource resource : resources) {
                resource.setDownloadTask(task);
                resource.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // filter
        if (filter != null) {
            // For example, a condition "status = 3" becomes "_id <> ? and (status = 3)". Only the
            // task ID is bound, so the fragment must not contain its own placeholders.
            String condition = filter.getQueryCondition() != null
                    ? "_id <> ? and (" + filter.getQueryCondition() + ")" : "_id <> ?";
            List<DownloadTask> existedTasks = DownloadTaskDao.query(condition, Long.valueOf(task.getTaskId()));
            for (DownloadTask existedTask : existedTasks) {
                if (filter.isDuplicate(task, existedTask)) {
                    DownloadTaskDao.delete(task);
                    // The first duplicate in query order wins, and the new task's row has already
                    // been deleted.
                    return existedTask;
                }
            }
        }

        return task;
    }
}
