/*
 * Fans reader events (document loading, page changes, readiness, scrolling, gestures and the
 * toolbar) out to the plugins of one reader. A static registry maps each reader tag to one
 * dispatcher. On every event the dispatcher looks up its tag's wrapper in PluginManager and reads
 * the extension list again, so it sees plugins added or removed between events. Loading,
 * after-page-change and toolbar events are posted to a plugin's view when it has one; the other
 * events are delivered at once on the caller's thread. Every extension in the list is treated as a
 * ReaderPlugin.
 */
package com.nd.hy.android.reader.core;

import android.util.Log;
import android.view.MotionEvent;

import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.listener.GestureListener;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.reader.core.listener.ReadyListener;
import com.nd.hy.android.reader.core.listener.ScrollListener;
import com.nd.hy.android.reader.core.listener.ToolBarListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards reader events to the plugins registered under one reader tag.
 */

public class PluginDispatcher implements DocLoadingCallback, GestureListener, PageChangeListener, ReadyListener, ScrollListener, ToolBarListener {
    private static final String TAG = PluginDispatcher.class.getSimpleName();

    private String tag;

    /**
     * Registry keyed by reader tag; create puts entries and get reads them.
     */
    private static Map<String, PluginDispatcher> instances = new HashMap<>();

    /**
     * Replaces any dispatcher already stored for the tag; Reader calls this from its constructor
     * with its own tag.
     */
    public static void create(String tag) {
        instances.put(tag, new PluginDispatcher(tag));
    }

    /**
     * Returns null for a tag that was never passed to create.
     */
    public static PluginDispatcher get(String tag) {
        return instances.get(tag);
    }

    private PluginDispatcher(String tag) {
        this.tag = tag;
    }

    /**
     * Returns null, not an empty list, when PluginManager has no wrapper for this tag or the
     * wrapper has no extension set yet. Each dispatch method checks for null and then does
     * nothing.
     */
    private List<PluginExtension> getPlugins() {
        List<PluginExtension> plugins = null;
        PluginWrapper wrapper = PluginManager.getInstance().getPlugin(this.tag);
        if (wrapper != null) {
            PluginExtensionSet pluginDispatcher = wrapper.getExtensionSet();
            if (pluginDispatcher != null) {
                plugins = pluginDispatcher.getExtensions();
            }
        }
        return plugins;
    }


    // ------------加载监听事件分发--------------------------------------------------------------------------
    @Override
    public void onDocLoadingStart() {
        // The raw cast lets the list be walked as ReaderPlugin, so an extension of any other type
        // throws ClassCastException when the loop reaches it. A posted call runs later on the
        // view's message queue, after this method has returned. A plugin with no view is called
        // right away on the current thread.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            plugin.onDocLoadingStart();
                        }
                    });
                } else {
                    plugin.onDocLoadingStart();
                }
            }
        }
    }

    @Override
    public void onDocLoading(final int progress) {
        // progress is final so the posted Runnable can capture it. Each post keeps the value it
        // was given, so a plugin still receives every step even if several are queued before they
        // run.
        final List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            plugin.onDocLoading(progress);
                        }
                    });
                } else {
                    plugin.onDocLoading(progress);
                }
            }
        }
    }

    @Override
    public void onDocLoadingFailed(final Exception exception) {
        // The same exception object is handed to every plugin, posted or direct, in the same way
        // as the other loading events.
        final List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            plugin.onDocLoadingFailed(exception);
                        }
                    });
                } else {
                    plugin.onDocLoadingFailed(exception);
                }
            }
        }
    }

    @Override
    public void onDocLoadingComplete(final Document document) {
        final List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            plugin.onDocLoadingComplete(document);
                        }
                    });
                } else {
                    plugin.onDocLoadingComplete(document);
                }
            }
        }
    }


    // ------------翻页监听事件分发--------------------------------------------------------------------------

    @Override
    public boolean onBeforePageChanged(int oldPageNumber, int newPageNumber) {
        // Runs synchronously because the result is needed. The first plugin that returns true
        // stops the loop, and the method returns true. Example: for plugins A, B and C where B
        // returns true, A and B are asked, C is not, and the result is true. With no plugins, or
        // none returning true, the result is false.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin.onBeforePageChanged(oldPageNumber, newPageNumber)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onAfterPageChanged(final int newPageNumber) {
        // Delivered like the loading events: posted to the plugin's view if it has one, otherwise
        // called at once.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin.getView() != null) {
                    plugin.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            plugin.onAfterPageChanged(newPageNumber);
                        }
                    });
                } else {
                    plugin.onAfterPageChanged(newPageNumber);
                }
            }
        }
    }

    // ------------文档加载完成一些事情--------------------------------------------------------------------------

    public void dispatchAfterDocOpen(Document document) {
        // Called directly rather than posted, so each plugin handles the open document in list
        // order on the caller's thread before this returns.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                try {
                    plugin.onAfterDocOpen(document);
                } catch (Exception e) {
                    // a failing plugin must not keep the others from being notified
                }
            }
        }
    }


    // ------------插件预留事件额外扩展--------------------------------------------------------------------------
    @Override
    public void onReady() {
        // Only plugins that also implement ReadyListener get the call. Delivery is synchronous,
        // and an exception from one plugin stops the loop and reaches the caller.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin instanceof ReadyListener) {
                    ((ReadyListener) plugin).onReady();
                }
            }
        }
    }

    @Override
    public void onScroll() {
        // Same filter with ScrollListener and no posting, so scroll handlers run on the thread
        // that reports the scroll.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin instanceof ScrollListener) {
                    ((ScrollListener) plugin).onScroll();
                }
            }
        }
    }

    @Override
    public void onScrollEnd() {
        // Delivered in the same way as onScroll; plugins that are not ScrollListeners are skipped.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin instanceof ScrollListener) {
                    ((ScrollListener) plugin).onScrollEnd();
                }
            }
        }
    }


    @Override
    public void onGestureSingleTapUp(final MotionEvent e) {
        // The same MotionEvent object is handed to each GestureListener plugin in turn,
        // synchronously.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            for (ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin instanceof GestureListener) {
                    ((GestureListener) plugin).onGestureSingleTapUp(e);
                }
            }
        }
    }

    @Override
    public void onToolBarActionStart() {
        // Exceptions are swallowed only on the posted path. A plugin without a view is called
        // directly, so an exception from it escapes and the plugins after it are not called.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            Log.v(TAG, "onCheckEnd");
            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin instanceof ToolBarListener) {
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((ToolBarListener) plugin).onToolBarActionStart();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        ((ToolBarListener) plugin).onToolBarActionStart();
                    }
                }
            }
        }

    }

    @Override
    public void onToolBarStateChanged(final boolean mVisible) {
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            // mVisible is captured when the call is posted. As with onToolBarActionStart, errors
            // are caught only when the call is posted and not when it is made directly.
            Log.v(TAG, "onCheckEnd");

            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin instanceof ToolBarListener) {
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((ToolBarListener) plugin).onToolBarStateChanged(mVisible);
                                } catch (Exception e) {
                                }

                            }
                        });
                    } else {
                        ((ToolBarListener) plugin).onToolBarStateChanged(mVisible);
                    }
                }
            }
        }

    }

    @Override
    public void onToolBarActionEnd() {
        // Delivery and error handling match onToolBarActionStart.
        List<PluginExtension> plugins = getPlugins();
        if (plugins != null) {
            Log.v(TAG, "onCheckEnd");

            for (final ReaderPlugin plugin : (List<ReaderPlugin>) (List) plugins) {
                if (plugin instanceof ToolBarListener) {
                    if (plugin.getView() != null) {
                        plugin.getView().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ((ToolBarListener) plugin).onToolBarActionEnd();
                                } catch (Exception e) {
                                }
                            }
                        });
                    } else {
                        ((ToolBarListener) plugin).onToolBarActionEnd();
                    }
                }
            }
        }
    }

}
