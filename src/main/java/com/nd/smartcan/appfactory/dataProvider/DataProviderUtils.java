/*
 * Static helpers for the data-provider registry. checkParamValid enforces dotted names, e.g.
 * "com.demo" passes and "demo" throws. checkIsNotMianLoop rejects calls on the main thread.
 * Json2Map flattens a JSON object into string pairs.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataProviderUtils {
	
	public static void checkParamValid(String name, List<String> filterList){
		
		if ( null == name || name.trim().isEmpty() ){
			throw new IllegalStateException("name 值是null或者空串");
		}
		if ( name.contains(SDOT) == false ){
			throw new IllegalStateException("name 值必须用java取包名规则定义，并且至少有一个 .   ");
		}
		if ( null != filterList  ){
			for ( String ss : filterList ){
				// Null filter entries are allowed; each non-null one must contain a dot.
				if ( null == ss ){
					continue;
				}
				if ( ss.contains(SDOT) == false ){
					throw new IllegalStateException("filterList 值如果不为空，那么必须以java 包名规则定义，至少有一个 . " + ss);
				}
			}
		}
	}
	
	// 判断是否在工作线程
	public static void checkIsNotMianLoop(){
		if( Looper.myLooper() == Looper.getMainLooper() ){
			throw new IllegalArgumentException("必须在工作线程调用 query方法 ");
		}
	}
	
	public static final String SDOT = ".";
	
	/**
	 * json字符串 转为map
	 * @param json json字符串
	 * @return map
	 * @throws JSONException
	 */
	public static HashMap<String, String> Json2Map( String json ) throws JSONException{
		
		HashMap<String, String> map = null;
		
		// Empty or null input returns null rather than an empty map.
		if ( !TextUtils.isEmpty(json) ){

			 map = new HashMap<String, String>();

			JSONObject jsonObj = new JSONObject( json );
			Iterator<String> keys = jsonObj.keys();
			while (keys.hasNext()) {
				String key = String.valueOf(keys.next());
				// Values are stringified, so {"a":1,"b":{"c":true}} gives "1" and "{\"c\":true}".
				String value = String.valueOf(jsonObj.get(key));
				map.put(key, value);
			}
		}

		return map;
	}
	
}
