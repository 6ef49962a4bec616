package com.nd.smartcan.commons.util.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

/**
 * 
 * @Description: Android下，操作SQLite的能力接口
 */
public interface ISQLiteDb {

	/**
	 * 向指定表中插入行数据
	 * 
	 * @param tableName
	 *            String 表名
	 * @param nullColumnHack
	 *            默认传“null” String
	 * @param values
	 *            ContentValues
	 * @return ID： long
	 */
	long insert(String tableName, String nullColumnHack, ContentValues values);
	
	/**
	 * 插入，可指定冲突处理方式
	 * @param tableName
	 * @param nullColumnHack
	 * @param initialValues
	 * @param conflictAlgorithm  
	 * @return
	 */
	long insertWithOnConflict(String tableName, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);

	/**
	 * 修改
	 * 
	 * @param tableName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 受影响的行数
	 */
	int update(String tableName, ContentValues values, String whereClause, String[] whereArgs);
	
	/**
	 * 修改
	 * 
	 * @param tableName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return 受影响的行数
	 */
	int updateWithOnConflict(String tableName, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);

	/**
	 * 删除
	 * 
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @return 受影响的行数
	 */
	int delete(String tableName, String whereClause, String[] whereArgs);

	/**
	 * 查询一个或多个表,返回cursor，Cursor需要自己去关闭
	 * 
	 * @param tableName
	 * @param columns
	 * @param selection
	 * @param selectionArgs
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return 查询到的数据
	 */
	Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy);
	
	/**
	 * Same as the query above, adding DISTINCT and a LIMIT clause passed as text.
	 */
	Cursor query(boolean distinct, String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit);

	/**
	 * 直接使用rawQuery查询执行
	 * 
	 * @param strSQL
	 * @param selectionArgs
	 * @return Cursor
	 */
	Cursor rawQuery(String strSQL, String[] selectionArgs);

	/**
	 * 执行SQL语句，不带参数、不用返回值的
	 * 
	 * @param sql
	 */
	void execSQL(String sql);

	/**
	 * 执行SQl语句，带参数
	 * 
	 * @param sql
	 * @param bindArgs
	 */
	void execSQL(String sql, Object[] bindArgs) throws SQLException;
	
	/**
	 * Begins a transaction. Transactions can be nested. When the outer transaction is ended all of the work done in that transaction and all of the nested transactions will be committed or rolled back. The changes will be rolled back if any transaction is ended without being marked as successful. 
    	In order to ensure this method is used correctly, the following idiom should be used:
        	db.beginTransaction(); 
		    try {
		         ...  do stuff ...
		        db.setTransactionSuccessful(); 
		    } finally {
		        db.endTransaction(); 
		    }
	 */
	void beginTransaction();
	
	/**
	 * Marks the current transaction as successful. Do not do any more database work between calling this and calling endTransaction(). Do as little non-database work as possible in that situation too. If any errors are encountered between this and endTransaction() the transaction may occasionally be committed and occasionally rolled back.
	 */
    void setTransactionSuccessful();
    
    /**
	 * Ends a transaction. If SQLiteDatabase has been successfully marked as successful since the transaction started then the transaction will be committed. Otherwise the transaction will be rolled back.
	 */
	void endTransaction();
	
}
