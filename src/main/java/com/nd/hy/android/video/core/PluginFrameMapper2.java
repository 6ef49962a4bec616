package com.nd.hy.android.video.core;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.video.VideoPlugin;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every stream. It converts each extension through
 * VideoPluginHub.toStateErrorPlugin.
 */
final class PluginFrameMapper2 implements Func1<PluginExtension, VideoPlugin> {

    private static final PluginFrameMapper2 instance = new PluginFrameMapper2();

    private PluginFrameMapper2() {

    }

    public static Func1<PluginExtension, VideoPlugin> getInstance() {
        return instance;
    }

    @Override
    public VideoPlugin call(PluginExtension extension) {
        return VideoPluginHub.toStateErrorPlugin(extension);
    }
}
