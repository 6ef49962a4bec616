/*
 * Offers four static lookups that all return the same VideoPluginHub for an app id, creating it on
 * first use. Only the names differ, so callers in different roles share one hub.
 */
package com.nd.hy.android.video.core;

/**
 * 插件取得所属播放器事件中心的入口（按播放器的会话标识）
 */
public class VideoCoreAccess {

    public static VideoPluginHub getDispatcher(String appId) {
        return VideoPluginHub.getInstance(appId);
    }

    public static VideoPluginHub getInstance(String appId) {
        return VideoPluginHub.getInstance(appId);
    }

    public static VideoPluginHub getGestureListener(String appId) {
        return VideoPluginHub.getInstance(appId);
    }

    public static VideoPluginHub getVideoListener(String appId) {
        return VideoPluginHub.getInstance(appId);
    }
}
