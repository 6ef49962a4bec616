/*
 * Loads all models of one class through ActiveAndroid's content provider and hands them to the
 * callback as a List built by ModelDao.cursorToModels. The loader id and arguments are ignored;
 * the query uses whatever projection, selection and sort order the base class holds.
 */
package com.nd.hy.android.hermes.frame.data;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

/**
 * 用于加载Model对象的Loader
 */
public class ModelLoader<T extends Model> extends  CursorLoaderCallbacks {
    private Class<T> modelClass;

    @Override
    public Object parseCursor(Cursor cursor) {
        // The callback receives this list, or null when the cursor is null.
        return loadModels(cursor);
    }

    public ModelLoader(Class<T> modelClass, ResultCallback<List<T>> callback){
        super(callback);
        this.modelClass = modelClass;
    }

    public List<T> loadModels(Cursor cursor){
        return ModelDao.cursorToModels(cursor, modelClass);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(AppContext.getContext(),
                ContentProvider.createUri(modelClass, null),
                getProjection(),
                getSelection(),
                getSelectionArgs(),
                getSortOrder());
    }
}
