/*
 * Runs one record download task from start to finish on the calling thread. It first turns each
 * repository not yet consumed into DownloadResource rows through the handler registry. It then
 * refreshes DownloadInfo and downloads the resources one after another with GenseeVodDownloadTask,
 * all sharing this runner's ProgressReporter. Last, it sums the local sizes into the task's file
 * size. Every failure comes out as a DownloadException; when one is thrown, no later step runs.
 */
package com.nd.android.lesson.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.util.StorageUtils;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.download.core.service.handler.HandlerRegistry;
import com.nd.hy.android.download.core.service.http.task.AbstractTaskRunner;
import com.nd.hy.android.download.core.service.http.task.DownloadListener;
import com.nd.hy.android.download.core.service.http.task.ProgressReporter;

import java.io.File;
import java.util.List;

public class GenseeRecordDownloadTask extends AbstractTaskRunner {
    protected static final String TAG = GenseeRecordDownloadTask.class.getSimpleName();
    /**
     * One reporter serves every resource subtask, so their progress is reported through this
     * runner.
     */
    ProgressReporter progressReporter = new ProgressReporter(this);

    public GenseeRecordDownloadTask(Context context, DownloadTask task, DownloadListener listener) {
        super(context, task, listener);
    }

    @Override
    public void execute() throws Exception {
        // 准备已解析的资源项
        checkRepositories();
        // Checking between parsing and downloading lets a cancel stop the task before any resource
        // starts.
        checkInterrupted();

        // 准备核心下载相关列表
        DownloadInfo.update(task);
        // 逐个下载资源项
        downloadResources();
        // 矫正下载任务参数中的下载大小
        updateFileSize();

    }

    /**
     * 解析并转换{@link ResourceRepository}到{@link DownloadResource}
     *
     * @throws DownloadException
     */
    private void checkRepositories() throws DownloadException {
        List<ResourceRepository> repos = task.getRepositories();
        // With no repositories there is nothing to parse, and the task's existing resources are
        // downloaded as they are.
        if (repos == null || repos.isEmpty()) {
            return;
        }

        if (!HandlerRegistry.getInstance().hasHandlers()) {
            Log.e(TAG, "repository handler is not ready!");
            throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
        }

        for (ResourceRepository repo : repos) {
            // A consumed repository already had its resources saved by an earlier run, so it is
            // not parsed again.
            if (repo.isConsume())
                continue;
            DownloadTaskListener.ParseResult result = fetchRepositoryResources(repo);
            // A null or empty parse result fails the whole task, not just this repository.
            if (result == null || result.getResources().isEmpty()) {
                throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
            }
            saveRepositoryResources(repo, result);
        }
    }

    private DownloadTaskListener.ParseResult fetchRepositoryResources(@NonNull final ResourceRepository repo) throws DownloadException {
        try {
            return HandlerRegistry.getInstance().download(repo);
        } catch (DownloadException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(DownloadInitializer.ERROR_GENERIC);
        }
    }

    /**
     * 逐个下载资源项
     *
     * @throws Exception
     */
    private void downloadResources() throws Exception {
        List<DownloadResource> list = task.getResources();
        if (list == null) {
            return;
        }
        for (DownloadResource resource : list) {
            // Each resource runs to completion before the next one starts, and an exception from
            // one stops the loop.
            new GenseeVodDownloadTask(context, resource, progressReporter).execute();
        }
    }

    private void saveRepositoryResources(@NonNull ResourceRepository repo, @NonNull DownloadTaskListener.ParseResult r) {
        // The resources and the consumed flag are written in one transaction: without
        // setTransactionSuccessful, endTransaction discards them, so the repository stays
        // unconsumed and is parsed again next time.
        ActiveAndroid.beginTransaction();
        try {
            List<DownloadResource> resources = r.getResources();
            for (int i = 0; i < resources.size(); i++) {
                DownloadResource d = resources.get(i);
                d.setRepository(repo);
                d.setDownloadTask(repo.getDownloadTask());
                d.save();
            }
            repo.setConsume(true);
            repo.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    /**
     * 计算下载任务的下载大小，并更新
     *
     * @throws DownloadException
     */
    private void updateFileSize() throws DownloadException {
        try {
            long fileSize = 0;
            // Any exception here, including from a null resource list or local path, is reported
            // as ERROR_FILE_SIZE.
            for (DownloadResource resource : task.getResources()) {
                // The sizes add up, for example 10 and 20 bytes give a task size of 30.
                fileSize += StorageUtils.getFileSize(new File(resource.getLocalPath()));
            }
            task.setFileSize(fileSize);
            task.save();
        } catch (Exception e) {
            throw new DownloadException(DownloadInitializer.ERROR_FILE_SIZE);
        }
    }
}
