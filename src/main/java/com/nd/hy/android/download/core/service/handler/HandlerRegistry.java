/*
 * Routes a repository download to a listener chosen by the repository's name, falling back to a
 * separate default listener only when the name is null. A single shared instance holds the default
 * and a name-to-listener HashMap, which callers fill through the setters before calling download
 * and can empty with clearHandlers.
 */
package com.nd.hy.android.download.core.service.handler;

import android.util.Log;

import com.nd.hy.android.download.core.config.DownloadInitializer;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of repository download handlers, keyed by repository name, with an optional default handler.
 */
public class HandlerRegistry {

    private static final String TAG = HandlerRegistry.class.getSimpleName();

    DownloadTaskListener defaultHandler;

    Map<String, DownloadTaskListener> handlers;

    private static HandlerRegistry INSTANCE = new HandlerRegistry();

    private HandlerRegistry() {
        defaultHandler = null;
        handlers = new HashMap<>();
    }

    public static HandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void setDefaultHandler(DownloadTaskListener handler) {
        defaultHandler = handler;
    }

    public void putHandler(String resourceName, DownloadTaskListener handler) {
        handlers.put(resourceName, handler);
    }

    public boolean hasHandler(String resourceName) {
        // Both checks are needed because the map accepts null values, so a name explicitly mapped
        // to null counts as having no handler.
        return handlers.containsKey(resourceName) && handlers.get(resourceName) != null;
    }

    public boolean hasHandlers() {
        // Counts any map entry, so a name mapped to null still makes this return true.
        return defaultHandler != null || !handlers.isEmpty();
    }

    public void clearHandlers() {
        Log.i(TAG, "removeAll handler");
        defaultHandler = null;
        handlers.clear();
    }

    /**
     * download resource using handler
     * @param repository repository to download; a null name selects the default handler
     * @return result of the handler
     */
    public DownloadTaskListener.TaskResult download(ResourceRepository repository) throws Exception {
        DownloadTaskListener handler;
        // A non-null name that has no entry is not sent to the default handler; it reaches the
        // null check below and throws.
        if (repository.getName() == null) {
            handler = defaultHandler;
        } else {
            handler = handlers.get(repository.getName());
        }
        if (handler == null) {
            Log.e(TAG, "repository handler is not set");
            throw new DownloadException(DownloadInitializer.ERROR_HANDLER_NOT_SET);
        }
        // The repository must carry a download task, since its task id is passed to the handler
        // along with the repository.
        return handler.handle(repository, repository.getDownloadTask().getTaskId());
    }
}
