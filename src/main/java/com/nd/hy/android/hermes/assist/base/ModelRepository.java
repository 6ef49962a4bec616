/*
 * Replaces stored ActiveAndroid rows: a select on the model class, narrowed by the optional where
 * clause, arguments, limit and offset, finds the rows to delete, and then the given model or
 * models are saved. The public methods wrap this in a transaction that is marked successful only
 * if no exception escapes, so on a throw the endTransaction in finally discards the deletes and
 * saves together.
 */
package com.nd.hy.android.hermes.assist.base;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Replaces the rows matched by the configured query with the given models inside a transaction.
 */
public class ModelRepository<T extends Model> {

    /**
     * A null clause selects every row of the model class, so every row is deleted.
     */
    String whereClause;
    String[] whereArgs = null;
    private Class<T> modelClass;

    public ModelRepository(Class<T> modelClass, String whereClause, String[] whereArgs) {
        this.modelClass = modelClass;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    public final void replaceAll(List<T> models) {
        replaceAll(models, 0, 0);
    }

    public final void replaceAll(List<T> models, int limit, int offset) {
        ActiveAndroid.beginTransaction();
        try {
            replaceAllWithQuery(models, limit, offset);
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    public final void replace(T model) {
        replace(model, 0, 0);
    }

    public final void replace(T model, int limit, int offset) {
        ActiveAndroid.beginTransaction();
        try {
            replaceWithQuery(model, limit, offset);
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    protected void replaceWithQuery(T model, int limit, int offset) {
        From from;
        // Arguments are bound only when a clause is present; non-null arguments with a null clause
        // are ignored.
        if (whereClause != null && whereArgs != null) {
            from = new Select().from(modelClass).where(whereClause, (Object[])whereArgs);
        }
        else if (whereClause != null) {
            from = new Select().from(modelClass).where(whereClause);
        }
        else {
            from = new Select().from(modelClass);
        }
        // A limit of 0 or below means no limit and also drops the offset: replaceAll(models)
        // passes 0, 0 and so clears every matching row.
        if (limit > 0) {
            from.limit(limit).offset(offset);
        }
        replaceFrom(model, from);
    }

    protected void replaceAllWithQuery(List<T> models, int limit, int offset) {
        From from;
        if (whereClause != null && whereArgs != null) {
            from = new Select().from(modelClass).where(whereClause, (Object[])whereArgs);
        }
        else if (whereClause != null) {
            from = new Select().from(modelClass).where(whereClause);
        }
        else {
            from = new Select().from(modelClass);
        }
        if (limit > 0) {
            from.limit(limit).offset(offset);
        }
        replaceAllFrom(models, from);
    }

    protected void replaceFrom(T model, From from) {
        if (from != null) {
            for (Model item : from.execute()) {
                item.delete();
            }
            model.save();
        }
    }

    protected void replaceAllFrom(List<T> models, From from) {
        if (from != null) {
            for (Model item : from.execute()) {
                item.delete();
            }
            // With null models the matching rows are still deleted and nothing is saved.
            if (models != null) {
                for (T model : models) {
                    model.save();
                }
            }
        }
    }
}
