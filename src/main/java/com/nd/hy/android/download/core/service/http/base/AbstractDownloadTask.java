/*
 * Template for downloading one resource by address. execute skips completed resources, asks the
 * subclass for the size only when the stored size is 0 and persists it, then calls the subclass's
 * download. The callback gives access to the owning task, to the interrupt check and to progress
 * and speed reporting.
 */
package com.nd.hy.android.download.core.service.http.base;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.http.task.AbstractResourceTask;
import com.nd.hy.android.download.core.service.http.task.ProgressReporter;

import java.io.IOException;

/**
 * 按地址下载一个文件：先取大小（未知时），再下载
 */
public abstract class AbstractDownloadTask extends AbstractResourceTask {

    protected DownloadTaskCallback callback;

    public AbstractDownloadTask(Context context, DownloadResource resource, DownloadTaskCallback callback) {
        // The callback doubles as the progress reporter only if it also implements
        // ProgressReporter; otherwise the base class gets a null reporter.
        super(context, resource, callback instanceof ProgressReporter ? (ProgressReporter) callback : null);
        this.callback = callback;
    }

    /**
     * 文件大小；-2 表示分块传输，大小未知
     */
    public abstract long getFileSize() throws Exception;

    public abstract void download() throws IOException, NetworkErrorException, DownloadException;

    @Override
    public void execute() throws Exception {
        // Completed resources are skipped, so re-running a task doesn't fetch them again.
        if (resource.getStatus() == DownloadStatus.STATUS_COMPLETED) {
            return;
        }
        // The size is saved before downloading. A size of -2 for chunked transfer is not 0, so a
        // later run won't probe that file again.
        if (resource.getFileSize() == 0) {
            resource.setFileSize(getFileSize());
            resource.save();
        }
        download();
    }
}
