package com.nd.smartcan.core.restful;

/**
 * Typed read access by key; every getter except getObject takes a fallback value.
 */
public interface IDataItem {
	boolean getBoolean(String key, boolean defValue);

	int getInt(String key, int defValue);

	long getLong(String key, long defValue);

	double getDouble(String key, double defValue);

	String getString(String key, String defValue);

	Object getObject(String key);
}
