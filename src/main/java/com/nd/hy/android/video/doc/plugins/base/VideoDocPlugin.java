/*
 * Base plugin for the video-with-document player that gives empty handlers for every
 * document-loading callback, so a subclass overrides only the loading events it needs.
 */
package com.nd.hy.android.video.doc.plugins.base;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.video.VideoPlugin;

/**
 * <strong>配置课件公共功能的</strong>
 */
public class VideoDocPlugin extends VideoPlugin implements DocLoadingCallback {
    public VideoDocPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    /**
     * Loading start, progress, failure and completion are ignored here.
     */
    @Override
    public void onDocLoadingStart() {

    }

    @Override
    public void onDocLoading(int percent) {

    }

    @Override
    public void onDocLoadingFailed(Exception e) {

    }

    @Override
    public void onDocLoadingComplete(Document document) {

    }
}
