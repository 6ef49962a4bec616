package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.config.DatabaseDefinition: one SQLite
 * database file.
 */
public final class DatabaseDefinition {

    private final SQLiteOpenHelper helper;
    private DatabaseWrapper wrapper;

    DatabaseDefinition(Context context, String name) {
        // The version is fixed at 1 and the create and upgrade hooks are empty, unlike DBFlow,
        // which uses the @Database version and creates tables and runs migrations here;
        // ModelAdapter.database() creates the tables instead.
        helper = new SQLiteOpenHelper(context, name + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            final SQLiteDatabase db = helper.getWritableDatabase();
            wrapper = new DatabaseWrapper() {
                @Override
                public void beginTransaction() {
                    db.beginTransaction();
                }

                @Override
                public void setTransactionSuccessful() {
                    db.setTransactionSuccessful();
                }

                @Override
                public void endTransaction() {
                    db.endTransaction();
                }

                @Override
                public void execSQL(String sql, Object[] args) {
                    db.execSQL(sql, args);
                }

                @Override
                public Cursor rawQuery(String sql, String[] args) {
                    return db.rawQuery(sql, args);
                }

                @Override
                public SQLiteDatabase getDatabase() {
                    return db;
                }
            };
        }
        return wrapper;
    }
}
