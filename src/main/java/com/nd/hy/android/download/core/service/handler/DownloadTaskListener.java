/*
 * Base for repository handlers. A subclass implements parse to turn one ResourceRepository into
 * DownloadResource entries through the ParseResult builder. handle wraps that into the TaskResult
 * handed to the download thread. The builders only create resource objects; linking them to a task
 * and saving them happens elsewhere.
 */
package com.nd.hy.android.download.core.service.handler;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.ResourceRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源仓库处理器：把一个仓库解析成要下载的资源
 */
public abstract class DownloadTaskListener {

    public abstract ParseResult parse(ResourceRepository repository, long downloadTaskId) throws Exception;

    /**
     * A null parse result gives a null TaskResult. Otherwise only the resource list is copied into
     * a new TaskResult.
     */
    public TaskResult handle(ResourceRepository repository, long downloadTaskId) throws Exception {
        ParseResult result = parse(repository, downloadTaskId);
        if (result == null) {
            return null;
        }
        TaskResult taskResult = new TaskResult();
        taskResult.resources.addAll(result.resources);
        return taskResult;
    }

    /**
     * 解析出的资源列表
     */
    public static class ParseResult {
        /**
         * Resources are kept in the order they were added.
         */
        protected List<DownloadResource> resources = new ArrayList<>();

        public static ParseResult create() {
            return new ParseResult();
        }

        /**
         * A size of 0 marks the size as unknown, so AbstractDownloadTask fetches it before
         * downloading.
         */
        public ParseResult addResource(String uri, String title, String extraData) {
            return addResource(uri, title, 0, extraData);
        }

        public ParseResult addResource(String uri, String title, long fileSize, String extraData) {
            DownloadResource resource = new DownloadResource(uri, title, fileSize);
            resource.setExtraData(extraData);
            resources.add(resource);
            return this;
        }

        /**
         * Adds a resource with a null title and an unknown size of 0.
         */
        public ParseResult addExtra(String uri, String extraData) {
            return addResource(uri, null, 0, extraData);
        }

        public List<DownloadResource> getResources() {
            return resources;
        }
    }

    /**
     * 处理器交给下载线程的结果
     */
    public static class TaskResult extends ParseResult {
    }
}
