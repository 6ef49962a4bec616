/*
 * Base for the work of downloading a single resource, built by ServiceCallback.createResourceTask
 * and run through execute.
 */
package com.nd.hy.android.download.core.service.http.task;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;

/**
 * 下载一个资源的工作
 */
public abstract class AbstractResourceTask {

    protected Context context;
    protected DownloadResource resource;
    /**
     * This can be null: AbstractDownloadTask passes null when its callback isn't a
     * ProgressReporter.
     */
    protected ProgressReporter reporter;

    public AbstractResourceTask(Context context, DownloadResource resource, ProgressReporter reporter) {
        this.context = context;
        this.resource = resource;
        this.reporter = reporter;
    }

    public abstract void execute() throws Exception;
}
