/*
 * Adapts an Android SQLiteDatabase to the ISQLiteDb interface. Each method forwards its arguments
 * to the same-named database method and returns that result unchanged. The wrapper neither opens
 * nor closes the database it is given.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.database.ISQLiteDb;

public class UcSQLiteDbImp implements ISQLiteDb {

    /**
     * Set once in the constructor; every call goes to this instance.
     */
    private SQLiteDatabase mDatabase;

    public UcSQLiteDbImp(SQLiteDatabase db) {
        mDatabase = db;
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        mDatabase.execSQL(sql, bindArgs);
    }

    @Override
    public void execSQL(String sql) {
        mDatabase.execSQL(sql);
    }

    @Override
    public void beginTransaction() {
        // Android rules apply to this sequence: begin, then setTransactionSuccessful, then
        // endTransaction. endTransaction commits only if setTransactionSuccessful was called, and
        // rolls back otherwise.
        mDatabase.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        mDatabase.endTransaction();
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows deleted.
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Android's insert returns the new row id, or -1 when the insert fails.
        return mDatabase.insert(table, nullColumnHack, values);
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        // The returned cursor belongs to the caller, who must close it.
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return mDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
                                    int conflictAlgorithm) {
        // conflictAlgorithm takes the SQLiteDatabase CONFLICT_* constants and is passed through
        // untouched.
        return mDatabase.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
                                     int conflictAlgorithm) {
        return mDatabase.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }
}
