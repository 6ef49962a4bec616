/*
 * Handles one transfer as a Runnable executed by the engine. Holding the info's shared up/down
 * lock, it calls the processor's onPreExecute, processData and onPostExecute in that order. It
 * passes an inner Adapter through which the processor polls the stop flag, gets a downloader and
 * reports progress. Listener callbacks for begin, progress, result and failure go through post,
 * which uses the configured Handler or runs inline on the worker thread. The finally block
 * releases the lock, unregisters the task from the engine and, for uploads created with
 * deleteTempFile, deletes the local file.
 */
package com.nd.smartcan.datatransfer;

import android.os.Handler;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.IDataProcessor;
import com.nd.smartcan.datatransfer.upload.IFileUpLoader;
import com.nd.smartcan.datatransfer.utils.L;

import java.io.File;

/**
 * 一个上传或下载任务：在传输锁内交给数据处理器处理，把开始、进度、结果、失败通知监听者
 * （配置了 Handler 时在其线程上通知）。上传任务可在结束后删除本地临时文件
 */
final class DataTransferTask implements Runnable {
    private final DataTransferEngine mEngine;
    private final DataProcessInfo mInfo;
    private final boolean mDeleteTempFile;
    /**
     * Volatile because stop() is called from other threads while run() and the processor read the
     * flag on the worker thread.
     */
    private volatile boolean mStopped;

    DataTransferTask(DataTransferEngine engine, DataProcessInfo info) {
        this(engine, info, false);
    }

    DataTransferTask(DataTransferEngine engine, DataProcessInfo info, boolean deleteTempFile) {
        mEngine = engine;
        mInfo = info;
        mDeleteTempFile = deleteTempFile;
    }

    String getTaskId() {
        // The data-process key serves as the task ID, so stopTask and the engine's duplicate check
        // use the same value.
        return mInfo.dataProcessKey;
    }

    void stop(boolean deleteTempFile) {
        mStopped = true;
        // Only downloads have a temp file, named as the local path plus ".tmp"; for uploads the
        // flag has no effect here.
        if (deleteTempFile && mInfo.isDownFile) {
            new File(mInfo.localFilePath + ".tmp").delete();
        }
    }

    @Override
    public void run() {
        final IDataProcessListener listener = mInfo.listener;
        IDataProcessor processor = mInfo.option.getIDataProcessor();
        // The lock is taken before the begin notification, so a second task on the same lock
        // blocks here and its listener hears nothing until the first task finishes.
        mInfo.dataProcessUpDownLock.lock();
        try {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNotifyBeginExecute(mInfo.remoteUrl, mInfo.localFilePath, mInfo.isDownFile);
                    }
                }
            });
            processor.onPreExecute();
            Object data = processor.processData(mInfo.remoteUrl, mInfo.localFilePath, new Adapter(), null,
                    mInfo.option.getRequestProperty(), mInfo.option.getExtraForDataProcess());
            final Object result = processor.onPostExecute(data);
            // A stopped task gets no result callback, but an exception thrown after stopping still
            // reaches onNotifyPostFail.
            if (!mStopped) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onNotifyPostExecute(mInfo.remoteUrl, mInfo.localFilePath, mInfo.isDownFile,
                                    result);
                        }
                    }
                });
            }
        } catch (final Exception e) {
            L.w("task " + getTaskId() + " failed: " + e.getMessage());
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNotifyPostFail(mInfo.remoteUrl, mInfo.localFilePath, mInfo.isDownFile, e);
                    }
                }
            });
        } finally {
            mInfo.dataProcessUpDownLock.unlock();
            // Unregistering also happens on failure, so haveExist turns false and the same key can
            // be submitted again.
            mEngine.finished(this);
            if (mDeleteTempFile && !mInfo.isDownFile) {
                new File(mInfo.localFilePath).delete();
            }
        }
    }

    private void post(Runnable runnable) {
        // With a Handler, callbacks are queued on its thread and may run after run() has returned.
        // Without one, they run synchronously inside the transfer while the lock is held.
        Handler handler = mEngine.configuration.handler;
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** 处理器看到的任务：停止状态、下载器、进度通知 */
    private final class Adapter implements IDataProcessListenerForAdapter {
        @Override
        public boolean isPause() {
            // Pausing is not supported; the processor only sees stopping.
            return false;
        }

        @Override
        public boolean isStop() {
            return mStopped;
        }

        @Override
        public IFileUpLoader getEnCodeFile() {
            return null;
        }

        @Override
        public IFileDownloader getDecodeFile() {
            IFileDownloader downloader = mInfo.option.getFileDownloader();
            // The task's own downloader comes first, then the configuration's, which is never
            // null.
            return downloader != null ? downloader : mEngine.configuration.fileDownloader;
        }

        @Override
        public void onNotifyProgress(final long currentSize, final long totalSize) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mInfo.listener != null) {
                        mInfo.listener.onNotifyProgress(mInfo.remoteUrl, mInfo.localFilePath, mInfo.isDownFile,
                                currentSize, totalSize);
                    }
                }
            });
        }
    }
}
