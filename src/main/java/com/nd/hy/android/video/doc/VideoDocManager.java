/*
 * Keeps per-key managers in static maps and passes reader page-change, display-mode and toolbar
 * events on to every extension of the plugin registered under the same key in PluginManager. The
 * plugin list is looked up again on each event through getPlugins, so extensions added later are
 * reached. A missing plugin or extension set turns every event into a no-op. Page and display-mode
 * events are posted to each plugin's view when it has one, while toolbar events are called
 * directly.
 */
package com.nd.hy.android.video.doc;

import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.video.VideoPlugin;
import com.nd.hy.android.video.core.callback.ToolBarCallback;
import com.nd.hy.android.video.doc.listener.DisplayModeCallback;
import com.nd.hy.android.video.doc.model.VideoDisplayMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频文档管理
 */
public class VideoDocManager implements PageChangeListener, ToolBarCallback, DisplayModeCallback {

    // 最近创建的Key
    private static String                    defaultKey;
    // 日志标记
    private static final String              TAG          = VideoDocManager.class.getSimpleName();
    // 实例缓存
    private static Map<String, VideoDocManager> instances    = new HashMap<String, VideoDocManager>();
    // 备用实例缓存
    private static Map<String, VideoDocManager> altInstances = new HashMap<String, VideoDocManager>();

    /**
     * Repeated calls with the same key keep the first manager, and the constructor, and with it
     * defaultKey, is then not touched.
     */
    public static void register(String key) {
        if (!instances.containsKey(key)) {
            VideoDocManager manager = new VideoDocManager(key);
            instances.put(key, manager);
        }
    }

    /**
     * Alternate managers live in a separate map that get never reads, but constructing one still
     * moves defaultKey to its key.
     */
    public static void registerAlt(String key) {
        if (!altInstances.containsKey(key)) {
            VideoDocManager manager = new VideoDocManager(key);
            altInstances.put(key, manager);
        }
    }

    /**
     * Unknown keys fall back to the manager under defaultKey; after registerAlt with a key absent
     * from instances, that lookup yields null.
     */
    public static VideoDocManager get(String key) {
        return instances.containsKey(key) ? instances.get(key) : instances.get(defaultKey);
    }

    // 当前Key
    private String key;

    private VideoDocManager(String key) {
        // Every construction, regular or alternate, makes this key the static fallback for get.
        defaultKey = this.key = key;
    }

    /**
     * Returns null rather than an empty list when no plugin or extension set is registered for the
     * key, and callers check for that.
     */
    private List<PluginExtension> getPlugins() {
        PluginWrapper wrapper = PluginManager.getInstance().getPlugin(key);
        if (wrapper != null) {
            PluginExtensionSet extensionSet = wrapper.getExtensionSet();
            if (extensionSet != null) {
                return extensionSet.getExtensions();
            }
        }

        return null;
    }

    @Override
    public boolean onBeforePageChanged(int oldPage, int newPage) {
        List<PluginExtension> list = getPlugins();
        if (list != null) {
            // The raw cast lets the loop treat each extension as a VideoPlugin; an extension of
            // another type makes the loop's implicit cast throw ClassCastException.
            for (VideoPlugin plugin : (List<VideoPlugin>) (List) list) {
                if ((plugin instanceof PageChangeListener)
                        && ((PageChangeListener) plugin).onBeforePageChanged(oldPage, newPage)) {
                    // The first listener that returns true vetoes the change, and later plugins
                    // are not asked.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onAfterPageChanged(final int page) {
        List<PluginExtension> list = getPlugins();
        if (list != null) {
            for (final VideoPlugin plugin : (List<VideoPlugin>) (List) list) {
                if (plugin instanceof PageChangeListener) {
                    // With a view, the callback is posted to the view's message queue and runs
                    // later; without one, it runs at once on the calling thread, so view-less
                    // plugins can hear the event before posted ones.
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                ((PageChangeListener) plugin).onAfterPageChanged(page);
                            }
                        });
                    } else {
                        ((PageChangeListener) plugin).onAfterPageChanged(page);
                    }
                }
            }
        }
    }

    @Override
    public void onDisplayModeChanged(final VideoDisplayMode displayMode) {
        List<PluginExtension> list = getPlugins();
        if (list != null) {
            for (final VideoPlugin plugin : (List<VideoPlugin>) (List) list) {
                if (plugin instanceof DisplayModeCallback) {
                    // Uses the same dispatch as page changes: the callback is posted through the
                    // plugin's view when there is one, and called directly otherwise.
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                ((DisplayModeCallback) plugin).onDisplayModeChanged(displayMode);
                            }
                        });

                    } else {
                        ((DisplayModeCallback) plugin).onDisplayModeChanged(displayMode);
                    }
                }
            }
        }
    }

    @Override
    public void onToolBarActionStart() {
        List<PluginExtension> list = getPlugins();
        if (list != null) {
            // Toolbar events need no VideoPlugin cast and go synchronously to each ToolBarCallback
            // extension in list order.
            for (PluginExtension plugin : list) {
                if (plugin instanceof ToolBarCallback) {
                    ((ToolBarCallback) plugin).onToolBarActionStart();
                }
            }
        }
    }

    @Override
    public void onToolBarStateChanged(boolean hide) {
        List<PluginExtension> list = getPlugins();
        if (list != null) {
            for (PluginExtension plugin : list) {
                if (plugin instanceof ToolBarCallback) {
                    ((ToolBarCallback) plugin).onToolBarStateChanged(hide);
                }
            }
        }
    }

    @Override
    public void onToolBarActionEnd() {
        List<PluginExtension> list = getPlugins();
        if (list != null) {
            for (PluginExtension plugin : list) {
                if (plugin instanceof ToolBarCallback) {
                    ((ToolBarCallback) plugin).onToolBarActionEnd();
                }
            }
        }
    }
}
