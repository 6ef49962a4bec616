/*
 * Adapts an org.json JSONObject to IDataItem so values are read by key with a fallback. Each
 * getter logs a warning and returns the fallback (null for getObject) when the wrapped object is
 * null, otherwise delegates to the matching JSONObject opt method, which also returns the fallback
 * for a missing key.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

/**
 * JsonObject 适配器
 */
public class DataItemImp implements IDataItem {
	private JSONObject mJsonObject;

    private static final String TAG = DataItemImp.class.getSimpleName();

    public DataItemImp(JSONObject jsonObject) {
		mJsonObject = jsonObject;
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
        if (mJsonObject == null){
            Logger.w(TAG, "jsonobject is null");
            return defValue;
        }
		return mJsonObject.optBoolean(key, defValue);
	}

	@Override
	public int getInt(String key, int defValue) {
        if (mJsonObject == null){
            Logger.w(TAG, "jsonobject is null");
            return defValue;
        }

		// optInt coerces numbers and numeric strings, so a stored 3.9 yields 3.
		return mJsonObject.optInt(key, defValue);
	}

	@Override
	public long getLong(String key, long defValue) {
        if (mJsonObject == null){
            Logger.w(TAG, "jsonobject is null");
            return defValue;
        }
		return mJsonObject.optLong(key, defValue);
	}

	@Override
	public double getDouble(String key, double defValue) {
        if (mJsonObject == null){
            Logger.w(TAG, "jsonobject is null");
            return defValue;
        }

		return mJsonObject.optDouble(key, defValue);
	}

	@Override
	public String getString(String key, String defValue) {
        if (mJsonObject == null){
            Logger.w(TAG, "jsonobject is null");
            return defValue;
        }
		// A non-string value comes back as its string form rather than the default.
		return mJsonObject.optString(key, defValue);
	}

	@Override
	public Object getObject(String key) {
        if (mJsonObject == null){
            Logger.w(TAG, "jsonobject is null");
            return null;
        }
		// Only a nested JSONObject is returned; an array or primitive under the key gives null.
		return mJsonObject.optJSONObject(key);
	}
}
