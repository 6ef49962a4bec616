/*
 * Base class for reader plugins. It receives document loading callbacks and page change
 * notifications, all empty by default, and reaches the owning Reader through the plugin context.
 * Every accessor checks for a released reader and falls back to a neutral value: an empty Bundle,
 * a null document, or zero for the page count and page number. Subclasses can therefore call the
 * accessors at any time.
 */
package com.nd.hy.android.reader.plugins;

import android.os.Bundle;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.listener.PageChangeListener;
import com.nd.hy.android.reader.core.model.Document;

/**
 * 阅读器插件：收到文档加载和翻页事件，通过所属阅读器翻页
 */
public class ReaderPlugin extends PluginExtension implements DocLoadingCallback, PageChangeListener {

    protected final String TAG = getClass().getSimpleName();

    public ReaderPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    /**
     * 所属的阅读器；阅读器已释放时为 null
     */
    public Reader getReaderPlayer() {
        // The plugin context object is cast to Reader, so it must hold the reader that created
        // this plugin.
        return (Reader) getPluginContext().get();
    }

    /**
     * 打开阅读器时带入的参数
     */
    public Bundle getArguments() {
        Reader reader = getReaderPlayer();
        Bundle extras = reader == null ? null : reader.getExtras();
        // Never returns null: a missing reader or missing extras give a fresh empty Bundle, and
        // changes made to that Bundle are not kept.
        return extras == null ? new Bundle() : extras;
    }

    public Document getDocument() {
        Reader reader = getReaderPlayer();
        return reader == null ? null : reader.getDocument();
    }

    public int getPageCount() {
        Reader reader = getReaderPlayer();
        return reader == null ? 0 : reader.getPageCount();
    }

    public int getCurrentPageNumber() {
        Reader reader = getReaderPlayer();
        return reader == null ? 0 : reader.getPageNumber();
    }

    public void gotoPageNumber(int pageNumber) {
        Reader reader = getReaderPlayer();
        if (reader != null) {
            // Does nothing once the reader is gone.
            reader.gotoPage(pageNumber);
        }
    }

    @Override
    public void onDocLoadingStart() {
    }

    @Override
    public void onDocLoading(int progress) {
    }

    @Override
    public void onDocLoadingFailed(Exception exception) {
    }

    @Override
    public void onDocLoadingComplete(Document document) {
    }

    /**
     * 文档已交给渲染插件，页数可用
     */
    public void onAfterDocOpen(Document document) {
    }

    /**
     * 返回 true 拦下这次翻页
     */
    @Override
    public boolean onBeforePageChanged(int oldPageNumber, int newPageNumber) {
        // The default lets every page change go ahead.
        return false;
    }

    @Override
    public void onAfterPageChanged(int newPageNumber) {
    }

    /**
     * 阅读器关闭时调用
     */
    public void onAppDestroy() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Framework destruction is forwarded after the base class finishes, so subclasses only
        // need to override onAppDestroy.
        onAppDestroy();
    }
}
