/*
 * Declares a cursor over key-value query results. Callers step through rows with moveToNext, read
 * fields of the current row by key as a string or a parsed number, and release the cursor with
 * close.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import java.util.Map;

/**
 * Component: kv数据进行查询的返回值
 * Description: 参考SQLite的Cursor，实现接口时对于相关方法可以进行调整
 */
public interface ICursor {

	public abstract boolean moveToNext ();

	public abstract int getCount ();

	public abstract String getString (String key);

	public abstract Integer getInt(String key) throws java.lang.NumberFormatException;

	public abstract Float getFloat (String key) throws java.lang.NumberFormatException;

	public abstract Long getLong (String key) throws java.lang.NumberFormatException;

	/**
	 * 转化成Map
	 * **/
	public abstract Map<String, String> toMap ();

	public abstract void close();
}
