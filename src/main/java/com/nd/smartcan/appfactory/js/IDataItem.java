/*
 * Read access to one data record held as JSON, by field name or as a whole.
 */
package com.nd.smartcan.appfactory.js;

import org.json.JSONObject;

public interface IDataItem {

	String getValue(String name);

	Object getJSONObject(String name);

	Object getObject(String name);

	Object getJSONArray(String name);

	JSONObject getData();
}
