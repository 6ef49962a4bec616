/*
 * Runs one download task in three steps. First, unresolved repositories go through
 * HandlerRegistry, and the resources they yield are saved against the task. Next, the total size
 * is worked out while it is still unknown. Last, each unfinished resource is downloaded in order
 * by a resource task from the ServiceCallback, and all of these tasks share one ProgressReporter.
 * checkInterrupted runs between steps, so a pause or cancel stops the work early.
 */
package com.nd.hy.android.download.core.service.http.task;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.download.core.service.handler.HandlerRegistry;
import com.nd.hy.android.download.core.service.http.ServiceCallback;
import com.nd.hy.android.download.core.service.http.base.AbstractDownloadTask;

import java.util.List;

/**
 * 默认的任务运行者：用仓库处理器解析出资源，算出总大小，再逐个下载资源
 */
public class RepositoryTaskRunner extends AbstractTaskRunner {

    private final ServiceCallback callback;
    private final ProgressReporter reporter = new ProgressReporter(this);

    public RepositoryTaskRunner(Context context, DownloadTask task, DownloadListener listener, ServiceCallback callback) {
        super(context, task, listener);
        this.callback = callback;
    }

    @Override
    public void execute() throws Exception {
        parseRepositories();
        checkInterrupted();

        List<DownloadResource> resources = task.getResources();
        // The size pass runs only while the task's stored size is not above 0; once a positive
        // total is saved, later runs go straight to downloading.
        if (task.getFileSize() <= 0) {
            long total = 0;
            for (DownloadResource resource : resources) {
                checkInterrupted();
                // A resource of size 0 is probed by building its resource task. Only an
                // AbstractDownloadTask can supply a size; other kinds of task leave it at 0.
                if (resource.getFileSize() == 0) {
                    AbstractResourceTask resourceTask = callback.createResourceTask(context, resource, reporter);
                    if (resourceTask instanceof AbstractDownloadTask) {
                        resource.setFileSize(((AbstractDownloadTask) resourceTask).getFileSize());
                        resource.save();
                    }
                }
                // -2 is sticky: once any resource reports -2, the total stays -2. For example,
                // sizes 100, -2 and 50 give -2, while 100 and 50 give 150.
                if (resource.getFileSize() == -2) {
                    total = -2;
                } else if (total != -2) {
                    total += resource.getFileSize();
                }
            }
            // A zero total, as from no resources or from sizes that are all 0, is saved as -2.
            // Because -2 is still not above 0, the size pass runs again on the next execute.
            task.setFileSize(total == 0 ? -2 : total);
            task.save();
            listener.onFileSize(task, task.getFileSize());
        }

        listener.onDownloading(task);
        for (DownloadResource resource : resources) {
            checkInterrupted();
            // Completed resources are skipped, so a resumed task downloads only what remains.
            if (resource.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                continue;
            }
            callback.createResourceTask(context, resource, reporter).execute();
        }
    }

    /**
     * 未解析的仓库交给对应处理器，解析出的资源和“已解析”标记一起存
     */
    private void parseRepositories() throws DownloadException {
        for (ResourceRepository repository : task.getRepositories()) {
            // A consumed repository already had its resources saved on an earlier run, so
            // resolving it again would save them a second time.
            if (repository.isConsume()) {
                continue;
            }
            checkInterrupted();
            DownloadTaskListener.TaskResult result;
            try {
                result = HandlerRegistry.getInstance().download(repository);
            } catch (DownloadException e) {
                throw e;
            } catch (Exception e) {
                throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
            }
            if (result == null || result.getResources().isEmpty()) {
                throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
            }
            // Resources and the consumed flag commit together. A failure partway through therefore
            // leaves neither saved, and the repository is resolved again on the next run instead
            // of being left half recorded.
            ActiveAndroid.beginTransaction();
            try {
                for (DownloadResource resource : result.getResources()) {
                    resource.setRepository(repository);
                    resource.setDownloadTask(task);
                    resource.save();
                }
                repository.setConsume(true);
                repository.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }
}
