/*
 * Default factory for the three kinds of download worker: a RepositoryTaskRunner per task, an
 * HttpDownloadTask per resource, and a ResourceProbe per resource. Subclasses override single
 * methods to swap one kind, and they are installed through DownloadWorkerFactory.setInstance.
 */
package com.nd.hy.android.download.core.service.http;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.service.http.task.AbstractResourceTask;
import com.nd.hy.android.download.core.service.http.task.AbstractTaskRunner;
import com.nd.hy.android.download.core.service.http.task.DownloadListener;
import com.nd.hy.android.download.core.service.http.task.ProgressReporter;
import com.nd.hy.android.download.core.service.http.task.RepositoryTaskRunner;
import com.nd.hy.android.download.core.service.http.task.ResourceProbe;

/**
 * 下载工作的工厂：任务运行者、资源下载、清理探针；子类按资源类型替换
 */
public class ServiceCallback {

    /**
     * The runner gets this factory itself, so the resource tasks and probes it creates come from
     * the same, possibly overridden, factory.
     */
    public AbstractTaskRunner createTaskRunner(Context context, DownloadTask task, DownloadListener listener) {
        return new RepositoryTaskRunner(context, task, listener, this);
    }

    /**
     * The reporter is passed straight to the task, which receives it as its ProgressReporter.
     */
    public AbstractResourceTask createResourceTask(Context context, DownloadResource downloadResource,
            ProgressReporter reporter) {
        return new HttpDownloadTask(context, downloadResource, reporter);
    }

    public ResourceProbe createProbe(DownloadResource resource) {
        return new ResourceProbe(resource);
    }
}
