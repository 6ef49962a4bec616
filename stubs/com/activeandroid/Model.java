package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Stand-in for ActiveAndroid com.activeandroid.Model: a row of the model's table (real SQLite
 * through android.database.sqlite). save() inserts or updates by id, delete() removes the row;
 * both tell the model's content URI of the change.
 */
public abstract class Model {

    private transient Long mId = null;

    private transient TableInfo mTableInfo;

    public Model() {
        mTableInfo = Cache.getTableInfo(getClass());
    }

    public final Long getId() {
        return mId;
    }

    public final void delete() {
        if (mId == null) {
            return;
        }
        Cache.openDatabase().delete(quoted(mTableInfo.getTableName()), mTableInfo.getIdName() + "=?",
                new String[]{mId.toString()});
        Cache.notifyChange(ContentProvider.createUri(mTableInfo.getType(), mId));
        mId = null;
    }

    public final Long save() {
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = new ContentValues();
        for (Map.Entry<Field, String> e : mTableInfo.getColumns().entrySet()) {
            try {
                ColumnValues.put(values, e.getValue(), e.getKey(), e.getKey().get(this));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        if (mId == null) {
            // insertOrThrow throws when the insert fails, while ActiveAndroid's save() uses
            // insert, which returns -1 as the new id.
            mId = db.insertOrThrow(quoted(mTableInfo.getTableName()), null, values);
        } else {
            int rows = db.update(quoted(mTableInfo.getTableName()), values, mTableInfo.getIdName() + "=?",
                    new String[]{mId.toString()});
            if (rows == 0) {
                // When the update matches no row, this stub inserts the row under the same id;
                // ActiveAndroid's save() only runs the update and inserts nothing.
                values.put(mTableInfo.getIdName(), mId);
                db.insertOrThrow(quoted(mTableInfo.getTableName()), null, values);
            }
        }
        Cache.notifyChange(ContentProvider.createUri(mTableInfo.getType(), mId));
        return mId;
    }

    /** The row with this id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        return new Select().from(type).where(info.getIdName() + "=?", id).executeSingle();
    }

    /** Fills the fields from the cursor's current row (columns the cursor lacks are left as they are). */
    public final void loadFromCursor(Cursor cursor) {
        for (Map.Entry<Field, String> e : mTableInfo.getColumns().entrySet()) {
            int index = cursor.getColumnIndex(e.getValue());
            if (index < 0) {
                continue;
            }
            try {
                e.getKey().set(this, ColumnValues.read(cursor, index, e.getKey()));
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
        int idIndex = cursor.getColumnIndex(mTableInfo.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
        }
    }

    /** Two saved models are equal when they are the same row of the same table. */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null) {
            Model other = (Model) obj;
            return mId.equals(other.mId) && mTableInfo.getTableName().equals(other.mTableInfo.getTableName());
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        int hash = 31 * (mId == null ? super.hashCode() : mId.hashCode());
        return hash + 31 * mTableInfo.getTableName().hashCode();
    }

    @Override
    public String toString() {
        return mTableInfo.getTableName() + "@" + getId();
    }

    private static String quoted(String table) {
        return "\"" + table + "\"";
    }
}
