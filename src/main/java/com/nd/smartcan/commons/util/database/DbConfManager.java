/*
 * Reads a JSON schema description from a stream on a new thread and passes the text to the shared
 * DbDict for the given database. DbDict then creates or alters the tables and indexes. getVersion
 * reports the schema version that DbDict has recorded for a table.
 */
package com.nd.smartcan.commons.util.database;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbConfManager {
	private DbDict mDict;

	private static final int READ_BUFFER = 1024;

	private DbConfManager(ISQLiteDb db) {
		// getInstance returns the shared DbDict, which is replaced when db differs from the one it
		// already holds.
		mDict = DbDict.getInstance(db);
	}

	public static DbConfManager newInstance(ISQLiteDb db) {
		return new DbConfManager(db);
	}

	/**
	 * 读取流的全部内容并按UTF-8解码, 失败时返回null
	 * 
	 * @param istr
	 * @return
	 */
	private String readFile(InputStream istr) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[READ_BUFFER];
		int count = 0;
		try {
			// Reads in 1024-byte chunks until read returns -1, then decodes all the bytes at once
			// as UTF-8.
			while ((count = istr.read(buffer, 0, READ_BUFFER)) != -1) {
				bos.write(buffer, 0, count);
			}
			istr.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			Logger.w(getClass(), e.getMessage() + "");
		}
		return null;
	}

	private void updateTable(String data) {
		mDict.updateTableDict(data);
	}

	public void updateDB(final InputStream file) {
		// The null check runs on the calling thread, so the exception reaches the caller instead
		// of the worker thread.
		if (file == null) {
			throw new NullPointerException();
		}

		// updateDB returns before the schema is applied, so getVersion called right afterwards may
		// still report the old version.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String data = readFile(file);
				if (data != null) {
					Logger.i(getClass(),"解析出来的数据表结果"+data);
					updateTable(data);
				} else {
					Logger.e(getClass(), "movie table init failed!!!");
				}

			}
		}).start();
	}

	/**
	 * Returns 0 when table_dict has no row for the table.
	 */
	public int getVersion(String tablename) {
		return mDict.getVersion(tablename);
	}
}
