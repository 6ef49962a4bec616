/*
 * SQLite helper for report_exception.db, which holds table_report_exception. getInstance hands out
 * one shared helper per process, and getCount reports how many rows are queued.
 */
package com.nd.android.exception;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待上报异常的本地表 table_report_exception
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "report_exception.db";
    private static final int DB_VERSION = 1;

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Prefers the application context so the singleton does not hold on to an activity; it
            // falls back to the given context when none is available.
            instance = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 列顺序与 NetworkUtils.saveExceptionAsync 的插入语句一致
        db.execSQL("create table table_report_exception ("
                + "_id integer primary key autoincrement, "
                + "trace_id text, error_code text, error_stack text, extras blob, "
                + "level text, logger text, message text, timestamp integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, and every queued exception in it, before recreating
        // it.
        db.execSQL("drop table if exists table_report_exception");
        onCreate(db);
    }

    /**
     * 表中的异常条数
     */
    public long getCount() {
        Cursor cursor = getReadableDatabase().rawQuery("select count(*) from table_report_exception", null);
        try {
            // count(*) yields one row, so the 0 fallback only covers an empty cursor; the finally
            // block closes the cursor on both paths.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
