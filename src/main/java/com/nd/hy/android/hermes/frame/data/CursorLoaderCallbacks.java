/*
 * Bridges a support-library cursor loader to a ResultCallback. When loading finishes, the
 * subclass's parseCursor turns the cursor into a value that is passed to the callback; on reset
 * the callback receives null. Subclasses create the loader in onCreateLoader, reading the query
 * parts kept here.
 */
package com.nd.hy.android.hermes.frame.data;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * 用于返回一个回调以获取数据库游标
 */
public abstract class CursorLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * May be null; then finished loads and resets are ignored, and parseCursor is never called.
     */
    protected ResultCallback<T> callback;
    protected String selection;
    protected String[] selectionArgs;
    protected String sortOrder;
    protected String[] projection;

    public CursorLoaderCallbacks(ResultCallback<T> callback) {
        this.callback = callback;
    }

    /** 将Cursor解析为所想要的东东 */
    public abstract T parseCursor(Cursor cursor);

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        deliverCursor(loader, cursor);
    }

    /**
     * Returns this so calls can be chained. projection and sortOrder have no setter here and can
     * only be assigned directly.
     */
    public CursorLoaderCallbacks<T> setSelection(String selection, String[] selectionArgs){
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        return this;
    }

    public String getSelection(){
        return selection;
    }

    public String[] getSelectionArgs(){
        return selectionArgs;
    }

    public String[] getProjection(){
        return projection;
    }

    public String getSortOrder(){
        return sortOrder;
    }

    /**
     * 交付一个Cursor
     *
     * @param loader 加载器
     * @param cursor 游标
     */
    public final void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
        if (null != callback) {
            callback.onResult(parseCursor(cursor));
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
        if (null != callback) {
            callback.onResult(null);
        }
    }
}
