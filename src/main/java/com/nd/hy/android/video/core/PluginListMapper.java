/*
 * Supplies the Func1 that VideoPluginHub.onContentLoadingComplete uses to turn each registered
 * extension into a VideoPlugin. Extensions of other types map to null, and the hub's NOT_NULL
 * filter drops them before PluginListConsumer runs.
 */
package com.nd.hy.android.video.core;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.video.VideoPlugin;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every stream. It converts each extension through
 * VideoPluginHub.toListPlugin.
 */
final class PluginListMapper implements Func1<PluginExtension, VideoPlugin> {

    private static final PluginListMapper instance = new PluginListMapper();

    private PluginListMapper() {

    }

    public static Func1<PluginExtension, VideoPlugin> getInstance() {
        return instance;
    }

    @Override
    public VideoPlugin call(PluginExtension extension) {
        return VideoPluginHub.toListPlugin(extension);
    }
}
