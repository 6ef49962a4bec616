/*
 * Wraps one JSON record and renames its fields through an alias map during construction. Each map
 * entry moves the value found under the entry's value name to the entry's key name. The four key
 * getters then read the renamed record directly, and they return null when either the record or
 * the map is null.
 */
package com.nd.smartcan.appfactory.dataSource.imp;

import android.util.Log;

import com.nd.smartcan.appfactory.js.IDataItem;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataItemImp implements IDataItem {

	private JSONObject mJsonObject;

	private Map<String, String> mAliasMap;

	public DataItemImp(JSONObject jsonObject, Map<String, String> aliasMap) {
		mJsonObject = jsonObject;
		mAliasMap = aliasMap;
		initData();
	}

	/**
	 * Changes the passed JSONObject in place. Example: alias {"title":"name"} turns {"name":"A"}
	 * into {"title":"A"}. A missing source field yields "" under the alias key, and a number or
	 * boolean comes back as a string because getObject falls through to optString.
	 */
	private void initData() {
		if (mJsonObject != null && mAliasMap != null) {
			try {
				Iterator<String> iterator = mAliasMap.keySet().iterator();
				String key = null;
				Object obj = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					obj = getObject(mAliasMap.get(key));
					mJsonObject.remove(mAliasMap.get(key));
					mJsonObject.put(key, obj);
				}
			} catch (JSONException e) {
				Log.w(DataItemImp.class.getSimpleName(), "颗粒数据转换异常："+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getValue(String key) {
		if (mJsonObject != null && mAliasMap != null) {
			return mJsonObject.optString(key);
		}
		return null;
	}

	@Override
	public JSONObject getJSONObject(String key) {
		if (mJsonObject != null && mAliasMap != null) {
			return mJsonObject.optJSONObject(key);
		}
		return null;
	}

	@Override
	public JSONArray getJSONArray(String key) {
		if (mJsonObject != null && mAliasMap != null) {
			return mJsonObject.optJSONArray(key);
		}
		return null;
	}

	@Override
	public Object getObject(String key) {
		// Tries object, then array, then string, so a missing key ends as the empty string rather
		// than null.
		if (mJsonObject != null && mAliasMap != null) {
			Object object = getJSONObject(key);
			if (object == null) {
				object = getJSONArray(key);
				if (object == null) {
					object = getValue(key);
				}
			}
			return object;
		}
		return null;
	}

	@Override
	public JSONObject getData() {
		return mJsonObject;
	}
}
