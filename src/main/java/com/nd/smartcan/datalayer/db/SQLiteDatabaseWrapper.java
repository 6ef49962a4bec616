/*
 * Adapts an Android SQLiteDatabase to the ISQLiteDb interface, passing every call straight to the
 * wrapped database with the same arguments and returning its result unchanged, so code written
 * against ISQLiteDb can run on a platform database.
 */
package com.nd.smartcan.datalayer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.database.ISQLiteDb;

public final class SQLiteDatabaseWrapper implements ISQLiteDb {

    private SQLiteDatabase mDefaultDb = null;
    /**
     * Rejects null at construction so each delegating method can use mDefaultDb without a null
     * check; nothing else assigns the field.
     */
    public SQLiteDatabaseWrapper(SQLiteDatabase db){
        if (db == null) {
            throw new IllegalStateException("初始化过程，一定要有一个db不能为空");
        }
        mDefaultDb = db;
    }
    
    @Override
    public Cursor rawQuery(final String sql, final String[] selectionArgs) {
        return mDefaultDb.rawQuery(sql, selectionArgs);
    }

    /**
     * SQLException here is Android's unchecked exception, raised by the platform when the
     * statement fails.
     */
    @Override
    public void execSQL(final String sql, final Object[] bindArgs) throws SQLException {
        mDefaultDb.execSQL(sql, bindArgs);
    }

    @Override
    public void execSQL(final String sql) {
        mDefaultDb.execSQL(sql);
    }

    /**
     * Starts a transaction that must be closed by endTransaction; it commits only if
     * setTransactionSuccessful was called in between, otherwise the changes roll back.
     */
    @Override
    public void beginTransaction() {
        mDefaultDb.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDefaultDb.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        mDefaultDb.endTransaction();
    }

    /**
     * Returns the number of rows the platform call deleted.
     */
    @Override
    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        return mDefaultDb.delete(table, whereClause, whereArgs);
    }

    /**
     * Returns the new row id, or -1 if the platform insert fails.
     */
    @Override
    public long insert(final String table, final String nullColumnHack, final ContentValues values) {
        return mDefaultDb.insert(table, nullColumnHack, values);
    }

    @Override
    public Cursor query(final String table, final String[] columns, final String selection, final String[] selectionArgs, final String groupBy,
            final String having, final String orderBy) {
        return mDefaultDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor query(final boolean distinct, final String table, final String[] columns, final String selection, final String[] selectionArgs,
            final String groupBy, final String having, final String orderBy, final String limit) {
        return mDefaultDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public int update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return mDefaultDb.update(table, values, whereClause, whereArgs);
    }

    /**
     * conflictAlgorithm takes one of the SQLiteDatabase CONFLICT_ constants, such as
     * CONFLICT_REPLACE.
     */
    @Override
    public int updateWithOnConflict(final String table, final ContentValues values, final String whereClause, final String[] whereArgs,
            final int conflictAlgorithm) {
        return mDefaultDb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public long insertWithOnConflict(final String table, final String nullColumnHack, final ContentValues values, final int conflictAlgorithm) {
        return mDefaultDb.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

}
