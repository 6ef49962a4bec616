/*
 * Forwards one reader's loading events to that reader's PluginDispatcher and, on completion,
 * chooses the renderer. The tag serves both as the dispatcher key and as the app id looked up in
 * PluginManager. Opening the renderer always runs on the main thread, so loaders can report from
 * any thread.
 */
package com.nd.hy.android.reader.core.listener;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.exception.RenderFoundException;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.plugins.render.RenderPlugin;

/**
 * 一个阅读器的加载监听：把加载事件转给该阅读器的插件，文档加载完成后交给能渲染它的插件
 */
public class DocumentLoadingListener implements DocLoadingCallback {

    private static final String TAG = DocumentLoadingListener.class.getSimpleName();

    private final String tag;

    public DocumentLoadingListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onDocLoadingStart() {
        PluginDispatcher.get(tag).onDocLoadingStart();
    }

    @Override
    public void onDocLoading(int progress) {
        PluginDispatcher.get(tag).onDocLoading(progress);
    }

    @Override
    public void onDocLoadingFailed(Exception exception) {
        PluginDispatcher.get(tag).onDocLoadingFailed(exception);
    }

    /**
     * 第一个接受该文档的渲染插件成为阅读器的页面视图；它的视图随后建立，绑定时向插件发出 onAfterDocOpen
     */
    @Override
    public void onDocLoadingComplete(final Document document) {
        // Plugins hear of completion on the calling thread, before a renderer is chosen.
        PluginDispatcher.get(tag).onDocLoadingComplete(document);
        // Runs directly when already on the main thread; otherwise it is posted, so the renderer
        // opens after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            openRenderer(document);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    openRenderer(document);
                }
            });
        }
    }

    /**
     * 在主线程上打开渲染插件
     */
    private void openRenderer(Document document) {
        PluginWrapper wrapper = PluginManager.getInstance().getPlugin(tag);
        if (wrapper == null) {
            // The reader is not registered, so there is nothing to open.
            return;
        }
        RenderPlugin renderer = null;
        // Walks a snapshot in configuration order: the first RenderPlugin whose open() does not
        // throw wins. Example: if the first throws RenderFoundException and the second opens, the
        // first is logged and set inactive, the second becomes active, and any later ones are set
        // inactive without being tried.
        for (PluginExtension extension : wrapper.getExtensionSet().getExtensions()) {
            if (extension instanceof RenderPlugin) {
                RenderPlugin plugin = (RenderPlugin) extension;
                if (renderer == null) {
                    try {
                        plugin.open(document);
                        plugin.setIsActive(true);
                        renderer = plugin;
                        // Skips the deactivation below for the chosen renderer.
                        continue;
                    } catch (RenderFoundException e) {
                        Log.d(TAG, plugin.getId() + " cannot render " + document.getDocType());
                    }
                }
                plugin.setIsActive(false);
            }
        }
        if (renderer == null) {
            // No renderer accepted the document, so plugins get a failure instead.
            PluginDispatcher.get(tag).onDocLoadingFailed(new RenderFoundException());
            return;
        }
        Object app = wrapper.getInstanceRef().get();
        if (app instanceof Reader) {
            ((Reader) app).setPageView(renderer);
        }
        // A renderer whose view already exists is notified directly in the else branch.
        if (renderer.getView() == null) {
            wrapper.createPluginView(renderer);
        } else {
            PluginDispatcher.get(tag).dispatchAfterDocOpen(document);
        }
    }
}
