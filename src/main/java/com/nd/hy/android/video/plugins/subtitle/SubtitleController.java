/*
 * Keeps one controller per key in a static map; each controller holds one SubtitleSource and
 * forwards load requests to it. Entries are never removed from the map.
 */
package com.nd.hy.android.video.plugins.subtitle;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个播放器的字幕来源
 */
public class SubtitleController {

    private static final Map<String, SubtitleController> instances = new HashMap<String, SubtitleController>();

    private SubtitleSource source;

    /**
     * Synchronized so that two callers racing with the same new key get the same controller.
     */
    public static synchronized SubtitleController getOrCreate(String key) {
        SubtitleController controller = instances.get(key);
        if (controller == null) {
            controller = new SubtitleController();
            instances.put(key, controller);
        }
        return controller;
    }

    /**
     * The context argument is neither stored nor used. A later call replaces the source.
     */
    public void setSubtitleSource(Context context, SubtitleSource source) {
        this.source = source;
    }

    /**
     * 没有来源时什么也不做
     */
    public void load(SubtitleSource.SubtitleListener listener) {
        if (source != null) {
            source.load(listener);
        }
    }
}
