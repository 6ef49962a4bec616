/*
 * Reads a table-definition stream as UTF-8 text and passes it to a DbDict bound to one database,
 * which also answers per-table version queries. Callers use either the lazily created shared
 * manager on DbManager's database or a separate one from newInstance.
 */
package com.nd.smartcan.datalayer.db;

import com.nd.smartcan.commons.util.database.DbDict;
import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbConfManager {
	private DbDict mDict;
	private static DbConfManager manager;
	private final static int READ_BUFFER = 1024;

	private DbConfManager(ISQLiteDb db) {
		mDict = DbDict.getInstance(db);
	}

	/**
	 * Built on the first call and reused afterwards, so every caller shares the DbDict bound to
	 * DbManager's default database.
	 */
	public static DbConfManager shareInstance() {
		if (manager == null)
			manager = new DbConfManager(DbManager.instance().getDb());
		return manager;
	}

	public static DbConfManager newInstance(ISQLiteDb db) {
		return new DbConfManager(db);
	}

	/**
	 * Copies the whole stream in 1024-byte chunks until read returns -1, closes it and decodes the
	 * bytes as UTF-8; an IOException is logged and yields null, which updateDB reports as an error
	 * instead of updating.
	 */
	private String readFile(InputStream is) {
		String res = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[READ_BUFFER];
		int len;
		try {
			while ((len = is.read(buffer, 0, READ_BUFFER)) != -1) {
				baos.write(buffer, 0, len);
			}
			is.close();
			res = new String(baos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Logger.w(getClass(), "" + e.getMessage());
		}
		return res;
	}
	
	/**
     * 使用table字符串创建或更新表
     * @param str 一般为文件的内容
     */
    public void updateTable(String str) {
    	mDict.updateTableDict(str);
    }

	public void updateDB(InputStream is) {
		// A null stream fails at once, before anything is read or passed to the dictionary.
		if (is == null) {
			throw new NullPointerException();
		}
		String table = readFile(is);
		if (table != null) {
			updateTable(table);
		} else {
			Logger.e(getClass(), "movie table init failed!!!");
		}
	}

	public int getVersion(String tableName){
		return mDict.getVersion(tableName);
	}
}
