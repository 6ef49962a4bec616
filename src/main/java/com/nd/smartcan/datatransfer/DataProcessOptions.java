/*
 * Bundles the options for one transfer, all fixed when built through the nested Builder. The task
 * reads the processor, the request properties and the extra object when it runs. The adapter falls
 * back to the configuration's downloader when getFileDownloader returns null. build() checks
 * nothing, so every field may be null.
 */
package com.nd.smartcan.datatransfer;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

import java.util.Map;

/**
 * 一次传输的处理选项：数据处理器（下载写文件 / 上传）、下载器、附加请求参数和给处理器的额外参数
 */
public class DataProcessOptions {
    private final IDataProcessor mDataProcessor;
    private final IFileDownloader mFileDownloader;
    private final Map<String, Object> mRequestProperty;
    private final Object mExtraForDataProcess;

    /**
     * Fields are taken from the builder by reference, so later builder calls do not change this
     * instance, but the request-property map is the same object that was passed in, not a copy.
     */
    private DataProcessOptions(Builder builder) {
        mDataProcessor = builder.mDataProcessor;
        mFileDownloader = builder.mFileDownloader;
        mRequestProperty = builder.mRequestProperty;
        mExtraForDataProcess = builder.mExtraForDataProcess;
    }

    /** 普通下载：写入本地文件，用配置中的下载器 */
    public static DataProcessOptions createSimpleDownOption() {
        // Only the processor is set, so the downloader, the request properties and the extra all
        // stay null, and the task uses the configured downloader.
        return new Builder().dataProcessor(new DefaultDataProcessorForDownFile()).build();
    }

    public IDataProcessor getIDataProcessor() {
        return mDataProcessor;
    }

    /** 下载器，未设置时为 null（用配置中的下载器） */
    public IFileDownloader getFileDownloader() {
        return mFileDownloader;
    }

    public Map<String, Object> getRequestProperty() {
        return mRequestProperty;
    }

    public Object getExtraForDataProcess() {
        return mExtraForDataProcess;
    }

    public static class Builder {
        private IDataProcessor mDataProcessor;
        private IFileDownloader mFileDownloader;
        private Map<String, Object> mRequestProperty;
        private Object mExtraForDataProcess;

        public Builder dataProcessor(IDataProcessor dataProcessor) {
            mDataProcessor = dataProcessor;
            return this;
        }

        public Builder fileDownloader(IFileDownloader fileDownloader) {
            mFileDownloader = fileDownloader;
            return this;
        }

        /**
         * Stored as given; the task passes this map to the processor's processData as the request
         * properties.
         */
        public Builder requestPropertyHashMap(Map<String, Object> requestProperty) {
            mRequestProperty = requestProperty;
            return this;
        }

        public Builder extraForDataProcess(Object extra) {
            mExtraForDataProcess = extra;
            return this;
        }

        public DataProcessOptions build() {
            return new DataProcessOptions(this);
        }
    }
}
