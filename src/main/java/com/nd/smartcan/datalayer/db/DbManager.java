/*
 * Opens the shared "datalayer.db" database once and keeps tables and indexes in step with
 * versioned JSON definitions recorded in table_dict and index_dict. For each table definition, the
 * stored version is compared with the incoming one. Only a new table or a higher version changes
 * the schema and then writes the dictionary row. Schema changes either create the table, add
 * columns, or rebuild it by rename, create, copy and drop when the primary key entry changes. A
 * column entry is [name, type, default], [name, "AUTOINCREMENT"] or ["primary key", column list].
 */
package com.nd.smartcan.datalayer.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("DefaultLocale")
public class DbManager {
	
	private static final String DBNAME = "datalayer.db";
	private static DbManager mInstance;

	private SQLiteDatabaseWrapper mDb = null;
	private DbManager() {
		Logger.i(DbManager.class.getSimpleName(),
		        "--------------------------initial default cacheDb--------------------------" + Build.MODEL);
		// With version Integer.MAX_VALUE and empty callbacks, SQLiteOpenHelper's own versioning
		// does no schema work here; tables are managed through the dictionary methods instead.
		DBOpenHelper helper = new DBOpenHelper(SdkManager.sharedManager().getApp().getApplicationContext(), DBNAME, null, Integer.MAX_VALUE);
		try {
			mDb = new SQLiteDatabaseWrapper(helper.getWritableDatabase());
		} catch (SQLiteException e) {
			// If the writable open fails, a read-only handle is tried; if that fails too, mDb
			// stays null and getDb returns null.
			try {
				mDb = new SQLiteDatabaseWrapper(helper.getReadableDatabase());
			} catch (SQLiteException e1) {
				Logger.w(DbManager.class.getSimpleName(), " 打开非加密数据库异常" + e1.getMessage());
			}
		}
	}
	
	/**
	 * The inner check stops a thread that waited on the class lock from building a second
	 * instance.
	 */
	public static DbManager instance() {
		if (mInstance == null) {
			synchronized (DbManager.class) {
				if (mInstance == null) {
					mInstance = new DbManager();
				}
			}
		}

		return mInstance;
	}
	
	public ISQLiteDb getDb() {
		return mDb;
	}
	
	public static boolean existColumn(ISQLiteDb db, String tableName,
	        String columnName) {
	    boolean result = false;
	    Cursor cursor = db.rawQuery("PRAGMA table_info('" + tableName + "')",
	            null);
	    if (cursor != null) {
	        try {
	            int nameIndex = cursor.getColumnIndex("name");
	            while (cursor.moveToNext()) {
	                String name = cursor.getString(nameIndex);
	                if (StringUtils.equalsIgnoreCase(name, columnName)) {
	                    result = true;
	                    break;
	                }
	            }
	        } finally {
	            cursor.close();
	        }
	    }
	    return result;
	}
	
	/**
	 * Returns the stored column list for a table. A missing row or a parse failure gives an empty
	 * list, which makes alterTable treat every incoming column as new.
	 */
	private List<List<String>> dictForTable(String tableName) {
		List<List<String>> ret = new ArrayList<List<String>>();
		
		Cursor cursor = null;
		StringBuffer sql = new StringBuffer();

		sql.append("select data from table_dict where tableName=?");
		try {
			cursor = mDb.rawQuery(sql.toString(), new String[] { String.valueOf(tableName) });
			if (cursor!=null && cursor.moveToFirst()) {
				Json2Std json2Std = new Json2Std(cursor.getString(0));

				for(int i=0;i<json2Std.getResultArray().size();i++){
					//遍历结果，构造结果List<List<String>> ret
					ret.add((List<String>)json2Std.getResultArray().get(i));
				}

			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
		return ret;
	}
	
	/**
	 * An invalid outer array aborts the whole batch, while each element's own failures are logged
	 * inside updateTableDictEach and the next element is still processed.
	 */
	public void updateTableDict(String json) {		
		try {
			if(!StringUtils.isEmpty(json)){
				JSONArray jsonArray = new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++){
					updateTableDictEach(jsonArray.get(i).toString());
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void updateTableDictEach(String json) {
		try {
			Json2Std json2Std = new Json2Std(json);
			// The same JSON is parsed twice: columns is read once as a list to drive the schema
			// and once as a string to store in table_dict.data.
			Json2Std json2std_table = new Json2Std(json);
			String tableName = MapHelper.getStringValueByKey(json2std_table.getResultMap(), "tableName", null);
			String tbversion = MapHelper.getStringValueByKey(json2std_table.getResultMap(), "version", null);
			List obj_tb = MapHelper.getListByKey(json2std_table.getResultMap(), "columns");//get columns
			String ps = MapHelper.getStringValueByKey(json2Std.getResultMap(), "columns", null);//get data
			List<List<String>> jsonColumns = new ArrayList<List<String>>();
			for(int i=0;i<obj_tb.size();i++){
				jsonColumns.add((List<String>) obj_tb.get(i));
			}
			
			Cursor c = null;
			StringBuffer sql = new StringBuffer();
	
			sql.append("select version from table_dict where tableName=?");
			try {
				c = mDb.rawQuery(sql.toString(), new String[] { String.valueOf(tableName) });
				// No dictionary row means a first definition: the schema is built before the row
				// is inserted. If the schema SQL throws, the row is never written and the next
				// call tries again.
				if (c!=null && c.getCount() == 0) {
					Logger.i(getClass(), "1111");
					modifyTableSchema(tableName, jsonColumns);
					sql.setLength(0);
					sql.append("insert into table_dict(tableName,data,version) values(?,?,?)");
					Object[] bindArgs = { tableName, ps, tbversion };
					mDb.execSQL(sql.toString(), bindArgs);
	
				} else if (c!=null && c.moveToFirst()) {
					int version = c.getInt(0);
					// Example: stored version 2 and incoming "3" rebuild the schema and update the
					// row; incoming "2" changes nothing. A non-numeric version throws here and is
					// logged.
					if (version < Integer.valueOf(tbversion)) {
						modifyTableSchema(tableName, jsonColumns);
						sql.setLength(0);
						sql.append("update table_dict set data=?,version=? where tableName=?");
						Object[] bindArgs = { ps, tbversion, tableName};
						mDb.execSQL(sql.toString(), bindArgs);
					}
				}
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				Logger.w(getClass(), "" + e.getMessage());
			}	
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}	
	}
	
	private void modifyTableSchema(String tableName,
	        List<List<String>> jsonColumns) {
	    if (!existTable(tableName)) {
	        createTable(tableName, jsonColumns);
	    } else {
	        alterTable(tableName, jsonColumns);
	    }
	}
	
	/**
     * create table
     * 
     * @param tableName
     * @param jsonColumns
     */
    private void createTable(String tableName,List<List<String>> jsonColumns) {
        // Example: [id, integer, 0], [name, text, ''], [primary key, id] give "CREATE TABLE t (id
        // integer not null default 0,name text not null default '', primary key(id));". Commas are
        // added only after ordinary columns, so the primary key entry is expected last. Defaults
        // are pasted raw, so text defaults need their quotes in the JSON.
        if(jsonColumns.size()!=0){
            StringBuffer buffer = new StringBuffer();
            buffer.append("CREATE TABLE " + tableName + " (");
            
            for(int i = 0;i<jsonColumns.size();i++){
                if(jsonColumns.get(i).get(0).trim().equals("primary key")){
                    buffer.append(" primary key("+jsonColumns.get(i).get(1).toString()+")");
                }else{
                	if(jsonColumns.get(i).get(1).toUpperCase().equals("AUTOINCREMENT")){
                		buffer.append(jsonColumns.get(i).get(0).toString() + " " + " integer PRIMARY KEY ");
                	}else{
                        buffer.append(jsonColumns.get(i).get(0).toString() + " "
                                + jsonColumns.get(i).get(1).toString()
                                + " not null default "
                                + jsonColumns.get(i).get(2).toString());
                	}
                    if (i != jsonColumns.size() - 1) {
                        buffer.append(",");
                    }
                }
            }
            buffer.append(");");
            mDb.execSQL(buffer.toString());
        }
    }
	
	/**
	 * add columns, or rebuild the table when the primary key changed
	 * 
	 * @param tableName
	 * @param jsonColumns
	 */
	private void alterTable(String tableName, List<List<String>> jsonColumns) {
		// Columns are matched by name (index 0). A matched column whose type (index 1) differs is
		// noted as changed; unmatched incoming columns are to be added.
		List<List<String>> dbColumns = dictForTable(tableName);
		List<List<String>> addColumns = new ArrayList<List<String>>();// 增加的
		List<List<String>> changeColumns =  new ArrayList<List<String>>();// 改变的
		List<List<String>> delColumns =  new ArrayList<List<String>>();// 删除的
		boolean isAdd = true;
		for(int i=0;i<jsonColumns.size();i++){
			
			for (int j = 0; j < dbColumns.size(); j++) {
				if (jsonColumns.get(i).get(0).equals(dbColumns.get(j).get(0))) {
					isAdd = false;
					if (!jsonColumns.get(i).get(1).equals(dbColumns.get(j).get(1))) {
						//该字段修改了；可能涉及PRIMARY KEY等；
						changeColumns.add(jsonColumns.get(i));
					}
					break;
				} else {
					isAdd = true;
				}
			}
			if(isAdd){
				//add
				addColumns.add(jsonColumns.get(i));
			}
		}
		
		
		for(int i=0;i<dbColumns.size();i++){
			boolean isDel = true;
			for (int j = 0; j < jsonColumns.size(); j++) {
				if (dbColumns.get(i).get(0).equals(jsonColumns.get(j).get(0))) {
					isDel = false;
					break;
				} else {
					isDel = true;
				}
			}
			if(isDel){
				//delete
				delColumns.add(dbColumns.get(i));
			}
		}
		// Only a changed primary key entry leads to a rebuild; other type changes produce no SQL.
		if (changeColumns.size() > 0) {
			for (int i = 0; i < changeColumns.size(); i++) {
				if(changeColumns.get(i).get(0).trim().equals("primary key")){
					//alter table for primary key
					alterTablePrimaryKey(tableName, jsonColumns);
					return;
				}
			}
		}
		if (addColumns.size() > 0) {
			for (int i = 0; i < addColumns.size(); i++) {
				StringBuffer buffer = new StringBuffer();
				if(addColumns.get(i).get(0).trim().equals("primary key")){
					alterTablePrimaryKey(tableName, jsonColumns);
					return;
				}else{
					// SQLite requires a non-null default when adding a NOT NULL column, so the
					// default is always appended. Adds already run stay in place if a later
					// primary key entry triggers a rebuild.
					buffer.append("alter table " + tableName + " add ")
							.append(addColumns.get(i).get(0) + " ")
							.append(addColumns.get(i).get(1) + " ")
							.append(" not null default "
									+ addColumns.get(i).get(2));
					mDb.execSQL(buffer.toString());
				}
			}
		}
	}
	
	/**
     * alter table，主键的修改；用创建新表复制数据的方式！
     * 
     * @param tableName
     * @param jsonColumns
     */
    private void alterTablePrimaryKey(String tableName, List<List<String>> jsonColumns) {
        /*
         * 流程：
         * 1.重命名原表
         * 2.创建表
         * 3.复制数据
         * 4.删除原表
         */
		StringBuffer sb = new StringBuffer();
        // Only incoming columns that already exist in the old table are copied. New columns take
        // their declared defaults, and columns no longer listed are lost with the old table.
        for(int i=0;i<jsonColumns.size();i++){
            if(!jsonColumns.get(i).get(0).equalsIgnoreCase("primary key")
                    && existColumn(mDb, tableName, jsonColumns.get(i).get(0))){
                sb.append(","+jsonColumns.get(i).get(0));
            }
        }
        // This strips the leading comma; with no shared columns the buffer is empty and this
        // throws before the table is renamed.
        sb.deleteCharAt(0);
        // Renaming first frees the original name for createTable; the random suffix runs from 0 to
        // 999998.
        String tempTableName = "DbDictTemp"+new Random().nextInt(999999);
        StringBuffer buffer = new StringBuffer();
        //1
        buffer.append("alter table "+tableName+" rename to "+tempTableName);
        mDb.execSQL(buffer.toString());
        //2
        createTable(tableName, jsonColumns);
        
        //3
        buffer.setLength(0);
        buffer.append("insert into "+tableName+"("+sb.toString()+") select "+sb.toString()+" from "+tempTableName);
        mDb.execSQL(buffer.toString());
        //4
        buffer.setLength(0);
        buffer.append("drop table " + tempTableName );
        mDb.execSQL(buffer.toString() );
    }
	
	/**
	 * Follows the same version rule as tables. Stored values pass through String.valueOf, so a
	 * missing field is stored as the text "null".
	 */
	public void updateIndexDict(String json) {

		Json2Std json2Std = new Json2Std(json);
		String indexName = MapHelper.getStringValueByKey(json2Std.getResultMap(), "indexName", null);
		String tableName = MapHelper.getStringValueByKey(json2Std.getResultMap(), "tableName", null);
		String version = MapHelper.getStringValueByKey(json2Std.getResultMap(),"version", null);
		String columns = MapHelper.getStringValueByKey(json2Std.getResultMap(), "columns", null);
		
		Cursor cursor = null;
		StringBuffer sb = new StringBuffer();

		sb.append("select version from index_dict where indexName=?");
		try {
			cursor = mDb.rawQuery(sb.toString(), new String[] { String.valueOf(indexName) });
			if (cursor!=null &&cursor.getCount() == 0) {

				modifyIndex(indexName, tableName, columns);
				sb.setLength(0);
				sb.append("insert into index_dict(indexName,tableName,columns,version) values(?,?,?,?)");
				Object[] bindArgs = { String.valueOf(indexName), String.valueOf(tableName),
						String.valueOf(columns), String.valueOf(version) };
				mDb.execSQL(sb.toString(), bindArgs);

			} else if (cursor!=null&&cursor.moveToFirst()) {
				int ds = cursor.getInt(0);
				if (ds < Integer.valueOf(version)) {
					modifyIndex(indexName, tableName, columns);
					sb.setLength(0);
					sb.append("update index_dict set columns=?,version=?,tableName=? where indexName=?");
					Object[] bindArgs = { String.valueOf(columns), String.valueOf(version),
							String.valueOf(tableName), String.valueOf(indexName) };
					mDb.execSQL(sb.toString(), bindArgs);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
	}

	/**
	 * Dropping first lets a changed definition reuse the name; a drop failure, such as no existing
	 * index, is ignored. A failed create is only logged, so updateIndexDict still records the new
	 * version.
	 */
	private void modifyIndex(String indexName, String tableName,
	        String columns) {
	    try {
	        StringBuffer sb = new StringBuffer();
	        sb.append("drop index " + indexName);
	        mDb.execSQL(sb.toString());
	    } catch (Exception e) {
	        // eat all exception
	        Logger.i(getClass(), indexName+" not exist index .");
	    }

		try {
			StringBuffer sb = new StringBuffer();
			sb.append("create index " + indexName).
					   append(" on " + tableName).
					   append(" (" + columns + ")");
			mDb.execSQL(sb.toString());
		} catch (Exception e) {
			Logger.w(getClass(), "" + e.getMessage());
		}

	}
	
	public boolean existTable(String tableName) {
        boolean result = false;
        Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='table' and name=?",
        		new String[] { String.valueOf(tableName) });
        // Returns false only when a count row is read and equals 0; a null cursor or a missing row
        // counts as present.
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
        	cursor.close();
        	Logger.i(DbManager.class, "no table:" + tableName);
        } else {
        	if (cursor != null) {
        		cursor.close();
        	}
        	Logger.i(DbManager.class, "has table:" + tableName);
        	result = true;
        }
        return result;
    }
	
	/**
	 * Queries through mDb with the same count rule as existTable.
	 */
	public boolean existIndex(ISQLiteDb db, String index) {
        boolean result = false;
        Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master where type='index' and name=?",
        		new String[] { String.valueOf(index) });
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
        	cursor.close();
        	Logger.w(DbManager.class, "no index:" + index);
        } else {
        	if (cursor != null) {
        		cursor.close();
        	}
        	Logger.w(DbManager.class, "has index:" + index);
        	result = true;
        }
        return result;
    }
	
	/**
	 * Both callbacks are empty, so opening never creates or upgrades any table itself.
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper {

		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
			
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
	}
}
