/*
 * Base for document renderers. Subclasses open a document, bind their own views, report the page
 * count and move to a page. Binding is final here, so the document-opened event is dispatched
 * through PluginDispatcher only after the subclass views exist. Scroll callbacks only log, and the
 * scale setters do nothing unless overridden.
 */
package com.nd.hy.android.reader.plugins.render;

import android.util.Log;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.Renderer;
import com.nd.hy.android.reader.core.exception.RenderFoundException;
import com.nd.hy.android.reader.core.listener.RenderListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.ScaleMode;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

public abstract class RenderPlugin extends ReaderPlugin implements Renderer, RenderListener {

    /**
     * The flag is stored only and read back through isActive; this class never acts on it.
     */
    protected boolean mIsActive = false;

    public RenderPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    public abstract Renderer open(Document document) throws RenderFoundException;
    public abstract void onRenderBindView(View pluginView);

    @Override
    public abstract int getPageCount();

    @Override
    public abstract void gotoPage(int page);

    @Override
    public final void onBindView(View pluginView) {
        super.onBindView(pluginView);
        onRenderBindView(pluginView);

        PluginDispatcher.get(getAppId()).dispatchAfterDocOpen(getDocument());
    }

    @Override
    public int getPageNumber() {
        // Default for renderers that do not track a current page, so callers receive 0 unless a
        // subclass overrides it.
        return 0;
    }

    public void onScrollBegin() {
        Log.v(TAG, "onScrollBegin");
    }

    @Override
    public void onScroll() {
        Log.v(TAG, "onScroll");
    }

    @Override
    public void onScrollEnd() {
        Log.v(TAG, "onScrollEnd");
    }

    @Override
    public void setScale(ScaleMode fitMode) {

    }

    @Override
    public void setScale(float scale) {

    }

    public void setIsActive(boolean isActive) {
        this.mIsActive = isActive;
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public void onCreated() {
        super.onCreated();
    }

    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
    }
}
