/*
 * Ties a plugin frame to a host screen. Builder collects the host, container id, configuration and
 * flags, and the constructor checks them, registers a PluginDispatcher under a per-instance tag
 * and creates a PluginWrapper for the configured plugin path. open starts the plugins into the
 * container and release stops them, while load state, progress and sizes are read from the
 * wrapper. Page and scale calls go to the PageView given by setPageView. The current document is
 * recorded by the loading listener, which setPluginDispatcher attaches.
 */
package com.nd.hy.android.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.plugin.frame.Plugin;
import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.reader.core.PageView;
import com.nd.hy.android.reader.core.exception.EnvironmentException;
import com.nd.hy.android.reader.core.exception.NullContainerFoundException;
import com.nd.hy.android.reader.core.exception.NullPointerAppDelegateException;
import com.nd.hy.android.reader.core.listener.DocumentLoadingListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.ScaleMode;
import com.nd.hy.android.reader.core.model.ViewMode;

/**
 * Document reader built on the plugin frame; each instance gets its own tag.
 */
public class Reader extends Plugin {

    /**
     * Counts readers built in this process; each constructor increments it before building the
     * tag, so the first reader's tag ends in 1 and the second's in 2.
     */
    private static int instanceCount = 0;

    /**
     * Passed to PluginDispatcher.create and to the loading listener, and returned by getTag, so
     * all three use the same key for this reader.
     */
    private String tag;

    private ReaderHost host;
    private int containerId;
    private ReaderConfiguration configuration;

    private PluginWrapper<Reader> pluginManager;
    private DocumentLoadingListener pageListener;
    private ReaderLoader pluginDispatcher;
    private String name;
    private Bundle savedState;
    private Bundle extras;
    private ViewMode viewMode = ViewMode.SINGLE_PAGE;
    private Document document;
    private boolean initialized = false;
    private boolean keepScreenOn = false;
    private boolean hasFixedScale = false;
    private PageView pageView;

    /**
     * Fields are copied before validation. A container id of 0 or a null host throws, and a
     * fragment manager that is null or not a support FragmentManager throws EnvironmentException,
     * since instanceof is false for null.
     */
    private Reader(Builder builder) {
        instanceCount++;
        this.tag = Reader.class.getName() + instanceCount;
        this.host = builder.host;
        this.containerId = builder.containerId;
        this.configuration = builder.configuration;
        this.keepScreenOn = builder.keepScreenOn;
        this.hasFixedScale = builder.hasFixedScale;
        if (containerId == 0) {
            throw new NullContainerFoundException();
        }

        if (host == null) {
            throw new NullPointerAppDelegateException();
        }

        if (!(host.getFragmentManager() instanceof FragmentManager)) {
            throw new EnvironmentException();
        }
        // Registers a new dispatcher under this reader's tag, replacing any dispatcher already
        // stored for that tag.
        com.nd.hy.android.reader.core.PluginDispatcher.create(getTag());
        // configuration cannot be null here, because Builder.build fills in a default one.
        pluginManager = new PluginWrapper<>(this, configuration.getPluginPath());

        // Stores the loaded document before passing the event on, so getDocument returns it from
        // then on. The listener only gets events once setPluginDispatcher has added it to a
        // dispatcher.
        pageListener = new DocumentLoadingListener(getTag()) {
            @Override
            public void onDocLoadingComplete(Document document) {
                Reader.this.document = document;
                super.onDocLoadingComplete(document);
            }
        };
    }

    /**
     * A close request from a plugin; with ReaderHost's default notifyClose it ends in release(),
     * which stops the plugins.
     */
    @Override
    public void notifyHost() {
        host.notifyClose(this);
    }


    @Override
    public void setToolbarVisible(boolean visible) {
        host.setToolbarVisible(visible);
    }

    @Override
    public boolean isToolbarVisible() {
        return host.isToolbarVisible();
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }

    @Override
    public PluginExtensionSet getPluginDispatcher() {
        return pluginManager.getExtensionSet();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return host.getFragmentManager();
    }

    @Override
    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void open() {

        // Plugins are placed into the container view whose id was given to the builder.
        pluginManager.start(containerId);
        // The plugins are up at once when the host is already showing; otherwise the host's
        // lifecycle listener is told when they start.
        initialized = pluginManager.getState() == PluginWrapper.STATE_STARTED;
    }

    public void release() {
        pluginManager.stop();
    }

    public int getLoadState() {
        return pluginManager.getState();
    }

    public int getLoadProgress() {
        return pluginManager.getProgress();
    }

    public int[] getPluginSizes() {
        return pluginManager.getSizes();
    }

    public void setPageView(PageView pageView) {
        this.pageView = pageView;
    }

    public void setPageListener(PluginWrapper.PluginLifecycle listener) {
        if (pluginManager != null)
            pluginManager.setLifecycle(listener);
    }

    /**
     * The dispatcher is always stored, but pageListener is added to it only when the wrapper
     * already has an extension set. Otherwise reattachDispatcher has to be called later to add it.
     */
    public void setPluginDispatcher(ReaderLoader pluginDispatcher) {
        this.pluginDispatcher = pluginDispatcher;
        if (pluginManager != null && pluginManager.getExtensionSet() != null)
            this.pluginDispatcher.addListener(pageListener);
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public boolean hasFixedScale() {
        return hasFixedScale;
    }

    /**
     * Repeats setPluginDispatcher with the stored dispatcher, for use once the wrapper's extension
     * set exists.
     */
    public void reattachDispatcher() {
        setPluginDispatcher(pluginDispatcher);
    }

    public void setViewMode(ViewMode viewMode) {
        this.viewMode = viewMode;
    }

    public ViewMode getViewMode() {
        return viewMode;
    }

    public Document getDocument() {
        return document;
    }

    public void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }

    public Bundle getSavedState() {
        return savedState;
    }

    /**
     * Arguments the opener hands to the reader's plugins.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * Scale and page calls are ignored until setPageView has supplied a page view.
     */
    public void setScale(float scale) {
        if (pageView != null) pageView.setScale(scale);
    }

    public void setScaleMode(ScaleMode mode) {
        if (pageView != null) pageView.setScale(mode);
    }

    /**
     * Page number and page count read 0 while no page view is set, so callers cannot tell that
     * case apart from a real 0.
     */
    public int getPageNumber() {
        return pageView != null ? pageView.getPageNumber() : 0;
    }

    public void gotoPage(int pageNumber) {
        if (pageView != null) pageView.gotoPage(pageNumber);
    }

    public int getPageCount() {
        return pageView != null ? pageView.getPageCount() : 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * containerId defaults to 0, which the constructor rejects, so containerId and host must be
     * set before build; both flags default to false.
     */
    public static class Builder {
        private ReaderHost host;
        private int containerId = 0;
        private ReaderConfiguration configuration;
        private boolean keepScreenOn = false;
        private boolean hasFixedScale = false;

        public Builder configuration(ReaderConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder host(ReaderHost host) {
            this.host = host;
            return this;
        }

        public Builder containerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder keepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }


        public Builder hasFixedScale(boolean hasFixedScale) {
            this.hasFixedScale = hasFixedScale;
            return this;
        }


        /**
         * A missing configuration is replaced by a default one from ReaderConfiguration.Builder;
         * the host and container checks run later, in the constructor.
         */
        public Reader build() {
            if (configuration == null) {
                configuration = new ReaderConfiguration.Builder().build();
            }
            return new Reader(this);
        }

    }

}
