/*
 * Serves a detail record defined inline in configuration, with no network access. The constructor
 * requires a non-empty data object with mode detail and type json. It keeps that object as a
 * template whose own keys become the item keys. Each getDetail call copies the template, replaces
 * ${name} placeholders with the caller's params, and reports the result at once through
 * onCacheDataRetrieve, followed by done.
 */
package com.nd.smartcan.appfactory.dataSource.imp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailDataSourceStaticImp implements IDetailDataSource{

	private Context context;

	private JSONObject mData;

	private HashMap<String, String> mAliasMap = new HashMap<String, String>();

	private List<String> keys = new ArrayList<String>();

	public DetailDataSourceStaticImp(@NonNull final Context context,
									 @NonNull JSONObject jsonObject) throws JSONException {

		if (context == null || jsonObject == null) {
			throw new IllegalStateException("参数非法，其中一个参数不能为空");
		}

		JSONObject data = jsonObject.optJSONObject("data");
		String mode = jsonObject.optString("mode");
		String type = jsonObject.optString("type");

		if (data == null || data.length() == 0) {
			throw new IllegalStateException("参数非法，其中data是null或者空");
		}

		if (!"detail".equalsIgnoreCase(mode)) {
			throw new IllegalStateException("参数非法，其中mode类型不对，不是detail");
		}

		if (!"json".equalsIgnoreCase(type)) {
			throw new IllegalStateException("参数非法，其中type类型不对，不是json");
		}

		this.context = context;

		mData = data;

		// Mode 0 maps every data key to itself, so DataItemImp keeps the field names and only
		// turns plain values into strings.
		DataSourceUtils.extractKey(mAliasMap, keys, mData, 0);
	}

	@Override
	public void getDetail(final IDataRetrieveListener<IDataItem> listener, Map<String, Object> params,
						  HashMap<String, Object> options) {
		try {
			// Substitution writes into a copy of mData, so the template stays intact for every
			// later call.
			JSONObject data = new JSONObject(mData.toString());
			initParam(params, data);
			// fromCache is false because the item comes from configuration. done runs after a
			// failure as well, right after onException.
			listener.onCacheDataRetrieve(new DataItemImp(data, mAliasMap), false);
		} catch (Exception e) {
			Log.w(DetailDataSourceStaticImp.class.getSimpleName(), "catch Exception : " + e.getMessage());
			listener.onException(e);
		}
		listener.done();
	}

	@Override
	public List<String> getKeys() {
		return keys;
	}

	/**
	 * Each field value is read as a string, so whenever params is non-empty, nested objects and
	 * numbers are stored back as text. Example: {"path":"/item/${id}"} with params {"id":7}
	 * becomes "/item/7". A placeholder with no matching param stays as written.
	 */
	private void initParam(Map<String, Object> paramsMap, JSONObject dataObject) throws JSONException {
		if (paramsMap != null && !paramsMap.isEmpty()) {
			Iterator<String> iterator = dataObject.keys();
			String key = null, value = null;
			while(iterator.hasNext()) {
				key = iterator.next();
				value = dataObject.getString(key);//获取元素原始的value
				for (String param : paramsMap.keySet()) {//循环替换模版
					String tPram = "${"+param+"}";
					if (value.contains(tPram)) {
						value = value.replace(tPram, objectToString(paramsMap.get(param)));
					}
				}
				dataObject.put(key, value);
			}
		}
	}

	/**
	 * Null gives an empty string and a String is used as is. Anything else is serialized with
	 * Jackson, e.g. the Integer 7 as "7" and a list as JSON array text. A serialization failure
	 * also yields an empty string.
	 */
	private String objectToString(Object object) {
		String string = "";
		if (object == null) {
			string = "";
		}else if(object instanceof String){
			string = (String)object;
		}else{
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				string = objectMapper.writeValueAsString(object);
			} catch (JsonProcessingException e) {
			}
		}
		return string;
	}
}
