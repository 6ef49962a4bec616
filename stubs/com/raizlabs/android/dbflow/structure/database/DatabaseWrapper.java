package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.database.DatabaseWrapper: an open
 * SQLite database.
 */
public interface DatabaseWrapper {
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void execSQL(String sql, Object[] args);

    Cursor rawQuery(String sql, String[] args);

    SQLiteDatabase getDatabase();
}
