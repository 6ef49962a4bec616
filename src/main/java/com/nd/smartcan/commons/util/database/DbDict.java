/*
 * Keeps application tables in step with a JSON schema description and records what has been
 * applied. Each table's column list and version go in table_dict, and each index goes in
 * index_dict. updateTableDict splits a JSON array into per-table objects. updateTable compares the
 * stored version with the incoming one and, for a new table or a higher version, creates the
 * table, adds missing columns, or rebuilds it through a temporary table when the primary key
 * changes. Only after that succeeds does it write the dictionary row. One instance is held
 * statically and replaced when getInstance receives a different database, and construction creates
 * both dictionary tables when they are absent.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public final class DbDict {
	private ISQLiteDb mDb;
	/**
	 * Shared instance; when getInstance replaces it, callers that already hold the previous
	 * instance keep using the previous database.
	 */
	private static DbDict mInstance = null;

	/**
	 * 初始化系统表
	 */
	private DbDict() {
		chkTable();
	}

	private DbDict(ISQLiteDb db) {
		mDb = db;
		chkTable();
	}

	/**
	 * 获取系统表管理类实例, 传入不同的数据库时重新创建
	 * 
	 * @param db
	 * @return
	 */
	public static DbDict getInstance(ISQLiteDb db) {
		synchronized (DbDict.class) {
			if (mInstance == null) {
				mInstance = new DbDict(db);
			} else {
				// A null db, or one equal to the held database, returns the existing instance
				// unchanged.
				if (db != null && !db.equals(mInstance.mDb)) {
					mInstance = new DbDict(db);
				}
			}
			return mInstance;
		}
	}

	private ISQLiteDb getDb() {
		return mDb;
	}

	/**
	 * 检测系统表table_dict,index_dict
	 */
	private void chkTable() {
		// Both dictionary tables must exist before updateTable, dictForTable or getVersion query
		// them.
		if (!existTable("table_dict")) {
			createTableDict();
		}
		if (!existTable("index_dict")) {
			createIndexDict();
		}
	}

	/**
	 * 创建系统表
	 */
	private void createTableDict() {
		StringBuffer sql = new StringBuffer();
		// One row per table: data holds the JSON text of the applied columns array and version
		// holds the applied schema version.
		sql.append("CREATE TABLE table_dict (").append("tableName varchar not null default '',")
				.append("data text not null default '',").append("version int not null default 0,")
				.append("primary key(tableName));");
		getDb().execSQL(sql.toString());
	}

	/**
	 * 创建索引
	 */
	private void createIndexDict() {
		StringBuffer sql = new StringBuffer();
		// One row per index name, with its table, column text and version.
		sql.append("CREATE TABLE index_dict (").append("indexName varchar not null default '',")
				.append("tableName varchar not null default '',").append("columns varchar not null default '',")
				.append("version int not null default 0,").append("primary key(indexName));");
		getDb().execSQL(sql.toString());
	}

	/**
	 * @param tablename
	 * @return List<List<Object>>
	 */
	private List<List<Object>> dictForTable(String tablename) {
		// Returns the column entries from the last applied schema, parsed from the stored data
		// text, or an empty list when there is no row or parsing throws. alterTable compares
		// against this list rather than the live table.
		Cursor cur = null;
		List<List<Object>> ret = new ArrayList<List<Object>>();
		StringBuffer sql = new StringBuffer();
		sql.append("select data from table_dict where tableName=?");
		try{
			cur = getDb().rawQuery(sql.toString(), new String[] { String.valueOf(tablename) });
			if (cur != null && cur.moveToFirst()) {
				Json2Std std = new Json2Std(cur.getString(0));
				for (int i = 0; i < std.getResultArray().size(); i++) {
					ret.add((List<Object>) std.getResultArray().get(i));
				}
			}
			if (cur != null) {
				cur.close();
			}
		}catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
		return ret;
	}

	/**
	 * @param tableDict
	 */
	public void updateTableDict(String tableDict) {
		JSONArray jArray;
		try {
			// Null or empty input does nothing; when the text is not a JSON array, the exception
			// is printed and no table is updated.
			if (!StringUtils.isEmpty(tableDict)) {
				Logger.i(getClass(), tableDict);
				jArray = new JSONArray(tableDict);
				for (int i = 0; i < jArray.length(); i++) {
					// Each element is turned back into JSON text and parsed on its own by
					// updateTable.
					updateTable((jArray.get(i)).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param schema
	 */
	private void updateTable(String schema) {
		// 解析字典数据
		try {
			// std1 supplies the columns value as a string, which is stored verbatim in
			// table_dict.data; std2 supplies the typed values.
			Json2Std std1 = new Json2Std(schema);
			Json2Std std2 = new Json2Std(schema);
			// Each schema object is read for table_name, version, columns (entries like [name,
			// type, default]) and index.
			String tablename = MapHelper.getStringValueByKey(std2.getResultMap(), "table_name", null);
			String version = MapHelper.getStringValueByKey(std2.getResultMap(), "version", null);

			// 更新表结构
			List<?> columns = MapHelper.getListByKey(std2.getResultMap(), "columns");
			String data = MapHelper.getStringValueByKey(std1.getResultMap(), "columns", null);
			List<List<Object>> target = new ArrayList<List<Object>>();
			for (int i = 0; i < columns.size(); i++) {
				target.add((List<Object>) columns.get(i));
			}
			StringBuffer sql = new StringBuffer();
			sql.append("select version from table_dict where tableName=?");
			Cursor cur = null;
			try {
				cur = getDb().rawQuery(sql.toString(), new String[] { String.valueOf(tablename) });
				// No dictionary row yet: the table is created or altered, and the row is inserted
				// only on success, so a failed attempt is retried on the next update.
				if (cur != null && cur.getCount() == 0) {
					if (modifyTableSchema(tablename, target)) {
						sql.setLength(0);
						sql.append("insert into table_dict(tableName,data,version) values(?,?,?)");
						Object[] objs = new Object[] { tablename, data, version };
						Logger.i(getClass(),sql.toString());
						getDb().execSQL(sql.toString(), objs);
					}
				} else if (cur != null && cur.moveToFirst() && cur.getInt(0) < Integer.valueOf(version)) {
					if (modifyTableSchema(tablename, target)) {
						sql.setLength(0);
						sql.append("update table_dict set data=?,version=? where tableName=?");
						Object[] objs = new Object[] { data, version, tablename };
						Logger.i(getClass(), sql.toString());
						getDb().execSQL(sql.toString(), objs);
					}
				}
				if (cur != null) {
					cur.close();
				}
			} catch (Exception e) {
				Logger.w(getClass(), e.getMessage() + "");
			}

			// 更新索引
			List<?> indexs = MapHelper.getListByKey(std2.getResultMap(), "index");
			Map<String, Object> map = null;
			for (int i = 0; i < indexs.size(); i++) {
				map = (Map<String, Object>) indexs.get(i);
				updateIndexDict(map, tablename);
			}

		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
	}

	/**
	 * 表不存在时创建, 否则修改表结构
	 * 
	 * @param tablename
	 * @param columns
	 * @return
	 */
	private boolean modifyTableSchema(String tablename, List<List<Object>> columns) {
		if (!existTable(tablename)) {
			return createTable(tablename, columns);
		} else {
			return alterTable(tablename, columns);
		}
	}

	/**
	 * @param tablename
	 * @param columns
	 * @return
	 */
	private boolean createTable(String tablename, List<List<Object>> columns) {
		boolean bRet = false;
		// An empty column list counts as success without creating anything, so the dictionary row
		// is still written.
		if (columns.size() == 0) {
			return true;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE " + tablename + " (");
		for (int i = 0; i < columns.size(); i++) {
			// An entry named "primary key" becomes a table constraint, with its second element
			// used as the key column list.
			if (columns.get(i).get(0).toString().trim().equals("primary key")) {
				sql.append(" primary key(" + columns.get(i).get(1).toString() + ")");
			} else {
				// An AUTOINCREMENT type (any case) becomes an integer primary key with no default;
				// ["id","autoincrement",""] gives "id  integer PRIMARY KEY ".
				if (StringUtils.toUpperCase(columns.get(i).get(1).toString()).equals("AUTOINCREMENT")) {
					sql.append(columns.get(i).get(0).toString()).append(" ").append(" integer PRIMARY KEY ");
				} else {
					sql.append(columns.get(i).get(0).toString()).append(" ").append(columns.get(i).get(1).toString())
							.append(" not null default ");

					// An empty default becomes ''; ["name","varchar",""] gives "name varchar not
					// null default ''".
					String def = columns.get(i).get(2).toString();
					if (def.length() == 0) {
						def = "''";
					}
					sql.append(def);
				}
				// A comma follows each ordinary column unless it is the last list entry; the
				// primary-key entry writes none of its own.
				if (i != columns.size() - 1) {
					sql.append(",");
				}
			}
		}
		sql.append(");");
		Logger.i(getClass(), sql.toString());
		// Returns false when execSQL throws, and callers then skip writing the dictionary row.
		try {
			getDb().execSQL(sql.toString());
			bRet = true;
		} catch (SQLException e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
		return bRet;
	}

	/**
	 * 修改表结构.
	 * 
	 * @param tablename
	 *            原表名称
	 * @param columns
	 *            新的表字段
	 * @return 是否修改成功.
	 */
	private boolean alterTable(String tablename, List<List<Object>> columns) {
		boolean bRet = false;

		List<List<Object>> result = dictForTable(tablename);

		List<List<Object>> target = new ArrayList<List<Object>>();
		List<List<Object>> pKey = new ArrayList<List<Object>>();
		List<List<Object>> old = new ArrayList<List<Object>>();

		int i = 0, j = 0;
		boolean flg = false;
		// Each new entry whose name matches a stored entry but whose second element differs goes
		// to pKey. Each new entry whose name is not stored goes to target, to be added.
		for (i = 0; i < columns.size(); i++) {
			flg = true;
			for (j = 0; j < result.size(); j++) {
				if (columns.get(i).get(0).equals(result.get(j).get(0))) {
					if (!columns.get(i).get(1).equals(result.get(j).get(1))) {
						// 修改主键
						pKey.add(columns.get(i));
					}
					flg = false;
					break;
				}
			}
			if (flg) {
				target.add(columns.get(i));
			}
		}
		for (i = 0; i < result.size(); i++) {
			flg = true;
			for (j = 0; j < columns.size(); j++) {
				if (result.get(i).get(0).equals(columns.get(j).get(0))) {
					flg = false;
					break;
				}
			}
			if (flg) {
				old.add(result.get(i));
			}
		}

		if (pKey.size() > 0) {
			boolean r;
			for (i = 0; i < pKey.size(); i++) {
				// Only a changed entry named "primary key" causes a rebuild, and a failed rebuild
				// returns false so the dictionary is left as it was.
				if (pKey.get(i).get(0).toString().trim().equals("primary key")) {
					r = alterTablePrimaryKey(tablename, columns);
					if (!r) {
						return bRet;
					}
				}
			}
		}

		if (target.size() > 0) {
			for (i = 0; i < target.size(); i++) {
				StringBuffer sql = new StringBuffer();
				// A primary-key entry that was not stored before also rebuilds the whole table
				// with the full new column list.
				if (target.get(i).get(0).toString().trim().equals("primary key")) {
					try {
						if (!alterTablePrimaryKey(tablename, columns)) {
							return bRet;
						}
					} catch (SQLException e) {
						Logger.w(getClass(), e.getMessage() + "");
						return bRet;
					}
				} else {
					// A new ordinary column is added in place; ["age","int","0"] gives "alter
					// table t add age int  not null default 0".
					sql.append("alter table " + tablename + " add ").append(target.get(i).get(0) + " ")
							.append(target.get(i).get(1) + " ").append(" not null default ");
					String def = target.get(i).get(2).toString();

					if (def.length() == 0) {
						def = "''";
					}
					sql.append(def);
					Logger.i(getClass(), sql.toString());
					try {
						getDb().execSQL(sql.toString());
					} catch (SQLException e) {
						// A column that already exists is logged and treated as applied; any other
						// SQL error stops the alter and returns false.
						if (e.toString().contains("duplicate column name")) {
							Logger.i(getClass(), e.toString());
						} else {
							Logger.w(getClass(), e.getMessage() + "");
							return bRet;
						}
					}
				}
			}
		}
		bRet = true;

		return bRet;
	}

	/**
	 * 通过临时表重建表以修改主键
	 * 
	 * @param tablename
	 * @param columns
	 * @return
	 */
	private boolean alterTablePrimaryKey(String tablename, List<List<Object>> columns) {
		// Rebuilds the table: it renames the old table to a temporary name, creates the table from
		// the new columns, copies the shared columns and drops the temporary table. If creation
		// fails, it renames the temporary table back.
		boolean bRet = false;
		List<String> oldColumns = tableColumns(tablename);
		StringBuffer sql = new StringBuffer();
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).get(0).toString().equalsIgnoreCase("primary key")) {
				continue;
			} else if (oldColumns.contains(String.valueOf(columns.get(i).get(0)))) {
				sql.append(",").append(columns.get(i).get(0));
			}
		}
		// Assumes at least one non-key column that the old table already has; otherwise the
		// buffer is empty and deleteCharAt throws.
		sql.deleteCharAt(0);
		// The suffix is a random number from 0 to 999998.
		String temp = "DbDictTemp" + new Random().nextInt(999999);
		StringBuffer alterSql = new StringBuffer();
		alterSql.append("alter table " + tablename + " rename to " + temp);
		Logger.d(getClass(), alterSql.toString());
		getDb().execSQL(alterSql.toString());
		// The original name is free again after the rename, so createTable can reuse it.
		if (createTable(tablename, columns)) {
			alterSql.setLength(0);
			alterSql.append("insert into " + tablename + " (" + sql.toString() + ") select " + sql.toString()
					+ " from " + temp);
			Logger.d(getClass(), alterSql.toString());
			getDb().execSQL(alterSql.toString());
			alterSql.setLength(0);
			alterSql.append("drop table " + temp);
			Logger.d(getClass(), alterSql.toString());
			getDb().execSQL(alterSql.toString());
			bRet = true;
		} else {
			alterSql.setLength(0);
			alterSql.append("alter table " + temp + " rename to " + tablename);
			Logger.d(getClass(), alterSql.toString());
			getDb().execSQL(alterSql.toString());
		}
		return bRet;
	}

	private List<String> tableColumns(String tablename) {
		List<String> ret = new ArrayList<String>();
		Cursor cur = getDb().rawQuery("PRAGMA table_info(" + tablename + ")", null);
		if (cur != null) {
			while (cur.moveToNext()) {
				ret.add(cur.getString(cur.getColumnIndex("name")));
			}
			cur.close();
		}
		return ret;
	}

	/**
	 * @param indexObj
	 * @param tablename
	 */
	private void updateIndexDict(Map<String, Object> indexObj, String tablename) {
		// Each index entry supplies name, version and columns, and the columns text is placed
		// verbatim inside the create index parentheses.
		String indexName = MapHelper.getStringValueByKey(indexObj, "name", null);
		String version = MapHelper.getStringValueByKey(indexObj, "version", null);
		String indexColumns = MapHelper.getStringValueByKey(indexObj, "columns", null);
		StringBuffer sql = new StringBuffer();
		sql.append("select version from index_dict where indexName=?");
		Cursor cur = null;
		try {
			cur = getDb().rawQuery(sql.toString(), new String[] { String.valueOf(indexName) });
			// Uses the same versioning as tables: a new index name is inserted, a higher version
			// is updated, and the row is written only when modifyIndex succeeds.
			if (cur != null && cur.getCount() == 0) {
				if (modifyIndex(indexName, tablename, indexColumns)) {
					sql.setLength(0);
					sql.append("insert into index_dict(indexName,tableName,columns,version) values(?,?,?,?)");
					Object[] objs = new Object[] { String.valueOf(indexName), String.valueOf(tablename),
							String.valueOf(indexColumns), String.valueOf(version) };
					Logger.i(getClass(),sql.toString());
					getDb().execSQL(sql.toString(), objs);
				}
			} else if (cur != null && cur.moveToFirst() && cur.getInt(0) < Integer.valueOf(version)) {
				if (modifyIndex(indexName, tablename, indexColumns)) {
					sql.setLength(0);
					sql.append("update index_dict set columns=?,version=?,tableName=? where indexName=?");
					Object[] objs = new Object[] { String.valueOf(indexColumns), String.valueOf(version),
							String.valueOf(tablename), String.valueOf(indexName) };
					getDb().execSQL(sql.toString(), objs);
					Logger.i(getClass(),sql.toString());
				}
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
	}

	/**
	 * 删除已有索引后重新创建
	 * 
	 * @param indexName
	 * @param tableName
	 * @param columns
	 * @return
	 */
	private boolean modifyIndex(String indexName, String tableName, String columns) {
		// Dropping a missing index only logs; the result is true only when create index succeeds.
		boolean bRet = false;
		try {
			StringBuffer strBuffer = new StringBuffer();

			// drop index
			strBuffer.append("drop index " + indexName);
			getDb().execSQL(strBuffer.toString());
		} catch (Exception e) {
			Logger.i(getClass(),"index " + indexName + " not exist , need to build ");
		}

		try {
			// create index
			StringBuffer strBuffer1 = new StringBuffer();
			strBuffer1.append("create index " + indexName).append(" on " + tableName)
					.append(" (" + columns + ")");
			getDb().execSQL(strBuffer1.toString());
			bRet = true;
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
		return bRet;
	}

	/**
	 * 判断表是否存在.
	 * 
	 * @param tablename
	 *            表名.
	 * @return 是否存在.
	 */
	public boolean existTable(String tablename) {
		boolean existTable = false;
		Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master"
				+ " where type='table' and name=?", new String[] { String.valueOf(tablename) });
		// False only when a count row is read and it is zero.
		if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
			existTable = false;
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			existTable = true;
		}
		return existTable;
	}

	/**
	 * 检查索引是否已经存在
	 * 
	 * @param strIndexName
	 *            索引名称
	 * @return true/false
	 */
	public boolean existIndex(SQLiteDatabase db, String strIndexName) {
		boolean existIndex = false;
		Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master"
				+ " where type='index' and name=?", new String[] { String.valueOf(strIndexName) });
		if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
			existIndex = false;
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			existIndex = true;
		}
		return existIndex;
	}

	/**
	 * Returns 0 when there is no row or the query throws; the cursor is closed in finally either
	 * way.
	 */
	public int getVersion(String tablename) {
		int ret = 0;
		Cursor cursor = null;
		StringBuffer sb = new StringBuffer();
		sb.append("select version from table_dict where tableName=?");
		try {
			cursor = getDb().rawQuery(sb.toString(), new String[] { String.valueOf(tablename) });
			if (cursor != null && cursor.moveToFirst()) {
				ret = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.w(getClass(), e.getMessage() + "");
		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				Logger.w(getClass(), e.getMessage() + "");
			}
		}
		return ret;
	}
}
