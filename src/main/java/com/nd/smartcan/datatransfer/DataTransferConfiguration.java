/*
 * Holds the global transfer settings, built by the Builder and read package-privately by the
 * engine and its tasks. The pool size sets the engine's thread pool, the handler decides where
 * listener callbacks run, and the downloader is used when a task's options name none.
 */
package com.nd.smartcan.datatransfer;

import android.content.Context;
import android.os.Handler;

import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.download.IFileDownloader;

/**
 * 数据传输的全局配置：Context、默认下载器、回调所在的 Handler（未设置时在工作线程回调）、并发任务数
 */
public final class DataTransferConfiguration {
    private static final int DEFAULT_THREAD_POOL_SIZE = 3;

    final Context context;
    final IFileDownloader fileDownloader;
    final Handler handler;
    final int threadPoolSize;

    private DataTransferConfiguration(Builder builder) {
        context = builder.mContext;
        // A missing downloader is replaced by a BaseFileDownLoader bound to the builder's context,
        // so this field is never null.
        fileDownloader = builder.mFileDownloader != null ? builder.mFileDownloader
                : new BaseFileDownLoader(builder.mContext);
        handler = builder.mHandler;
        threadPoolSize = builder.mThreadPoolSize;
    }

    public static class Builder {
        private final Context mContext;
        private IFileDownloader mFileDownloader;
        private Handler mHandler;
        /**
         * The builder has no setter for this, so every configuration gets the default of 3.
         */
        private int mThreadPoolSize = DEFAULT_THREAD_POOL_SIZE;

        public Builder(Context context) {
            // The application context is preferred so that a short-lived context is not held. The
            // given context is kept when it has no application context.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder fileDownloader(IFileDownloader fileDownloader) {
            mFileDownloader = fileDownloader;
            return this;
        }

        public Builder handler(Handler handler) {
            mHandler = handler;
            return this;
        }

        public DataTransferConfiguration build() {
            return new DataTransferConfiguration(this);
        }
    }
}
