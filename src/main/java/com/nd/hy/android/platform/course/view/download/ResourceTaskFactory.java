/*
 * Download service callback that chooses the task for each resource. Resources whose extra data is
 * exactly videoExercise get an ExerciseDownloadTask, and all others get an HttpDownloadTask.
 * Encryption is switched on for the HTTP task when caching is enabled and the URI contains no
 * ".jpg".
 */
package com.nd.hy.android.platform.course.view.download;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.service.http.HttpDownloadTask;
import com.nd.hy.android.download.core.service.http.ServiceCallback;
import com.nd.hy.android.download.core.service.http.task.AbstractResourceTask;
import com.nd.hy.android.download.core.service.http.task.ProgressReporter;

/**
 * 资源类型判断工厂
 */

public class ResourceTaskFactory extends ServiceCallback {

    /**
     * 缓存默认关闭
     */
    protected boolean cacheEnabled = false;
    /**
     * 数据缓存密钥
     */
    protected String cacheKey;

    /**
     * @param cacheEnabled 是否加密保存数据
     */
    public ResourceTaskFactory(boolean cacheEnabled, String cacheKey) {
        this.cacheEnabled = cacheEnabled;
        this.cacheKey = cacheKey;
    }

    /**
     * Leaves caching off and the key null.
     */
    public ResourceTaskFactory() {
    }

    @Override
    public AbstractResourceTask createResourceTask(Context context, DownloadResource downloadResource,
            ProgressReporter reporter) {
        AbstractResourceTask task;
        if (downloadResource.getExtraData() != null && downloadResource.getExtraData().equals("videoExercise")) {
            task = new ExerciseDownloadTask(context, downloadResource, reporter);
        } else {
            HttpDownloadTask httpDownloadTask = new HttpDownloadTask(context, downloadResource, reporter);
            task = httpDownloadTask;
            // The check looks for ".jpg" anywhere in the URI, so a path such as a.jpg?x=1 also
            // skips setEncryption.
            if (cacheEnabled && !downloadResource.getUri().contains(".jpg")) {
                httpDownloadTask.setEncryption(cacheEnabled, cacheKey);
            }
        }
        return task;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
