/*
 * Adapts the string-based IJSDataRetrieveListener to the list and detail retrieve listener
 * interfaces. Each callback forwards to the wrapped listener after turning data and extend data
 * into JSON text, and a null wrapped listener turns every callback into a no-op. Both adapters
 * return null from getCallBackLooperHandler instead of asking the wrapped listener.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据回调相关工具类
 *
 */
@Deprecated
public class DataRetrieveUtils {
	
	private static String TAG = DataRetrieveUtils.class.getSimpleName();
	
	/**
	 * 由业务层传入自己的IJSDataRetrieveListener获取到ListRetrieve的回调
	 * 
	 * @param listener  业务层的Listener回调
	 * @return 转化后的回调
	 */
	public static IListDataRetrieveListener getListRetrieveListener(final IJSDataRetrieveListener listener) {
		// The adapter is typed to String because each list element is expected to be JSON text
		// already, and the elements are joined as they are.
		return new IListDataRetrieveListener<String>() {
			
			@Override
			public Handler getCallBackLooperHandler() {
				// Returns null rather than the wrapped listener's handler.
				return null;
			}
			
			@Override
			public void onServerDataRetrieve(List<String> data, Map<String, Object> extendData) {
				if (listener != null) {
					listener.onServerDataRetrieve(DataRetrieveUtils.convertListToString(data), DataRetrieveUtils.turnObjMapToString(extendData));
				}
			}
			
			@Override
			public void onException(Exception e) {
				if(listener != null){
					listener.onException(e);
				}
				
			}

			@Override
			public void done() {
				if(listener != null){
					listener.done();
				}
			}
			
			@Override
			public void onCacheDataRetrieve(List<String> data,
					Map<String, Object> extendData, boolean isCache) {
                if (listener != null) {
                    // Passes on the isCache value that the layer gave.
                    listener.onCacheDataRetrieve(DataRetrieveUtils.convertListToString(data), DataRetrieveUtils.turnObjMapToString(extendData), isCache);
                }
			}
		};
	}
	
	/**
	 * 由业务层传入自己的IJSDataRetrieveListener获取到DataRetrieve的回调
	 * 
	 * @param listener  业务层的Listener回调
	 * @return 转化后的回调
	 */
	public static IDataRetrieveListener getDataRetrieveListener(final IJSDataRetrieveListener listener){
		return new IDataRetrieveListener() {
			
			@Override
			public Handler getCallBackLooperHandler() {
				return null;
			}
			
			@Override
			public void onServerDataRetrieve(Object data) {
				if (listener != null) {
					// Detail data is converted with objectToString, and the extend data sent on is
					// always the empty string.
					listener.onServerDataRetrieve(DataRetrieveUtils.objectToString(data), "");
				}
			}
			
			@Override
			public void onException(Exception e) {
				if(listener != null){
					listener.onException(e);
				}
			}
			
			@Override
			public void done() {
				if(listener != null){
					listener.done();
				}
			}
			
			@Override
			public void onCacheDataRetrieve(Object data, boolean isCacheData) {
			    if (listener != null) {
                    listener.onCacheDataRetrieve(DataRetrieveUtils.objectToString(data), "", isCacheData);
                }
			}
		};
	}
	
	/**
	 * list to string
	 * @param list 集合
	 * @return String字符
	 */
	public static String convertListToString(List<String> list){
		if(list != null)
		{
			JSONArray jsonArray = new JSONArray();
			// Joins the elements as they are, with commas between them inside brackets and no
			// quoting. For example, {"a":1} and {"b":2} give [{"a":1},{"b":2}], an empty list
			// gives "[]", and a null list gives null.
			StringBuilder builder = new StringBuilder("[");
			for (String json : list) {
				builder.append(json).append(",");
			}
			// The trailing comma is removed only when at least one element was appended.
			if(!list.isEmpty()){
				builder.deleteCharAt(builder.length() - 1); 
			}
			builder.append("]");
			return builder.toString();
			
		}
		return null;
	}
	
	/**
	 * 把ObjectMap转化成String
	 * @param extendData  bject集合
	 * @return String字符
	 */
	public static String turnObjMapToString(Map<String, Object> extendData){
		// Each value passes through objectToString, so nested objects are stored as JSON string
		// values rather than nested objects; a null map gives "{}".
		JSONObject jsonObject = new JSONObject();
		if (extendData != null) {
			try {
				for ( String key : extendData.keySet() ) {
					jsonObject.put( key, objectToString( extendData.get( key ) ) );
				}
			} catch (JSONException e) {
				// On JSONException the loop stops, and the keys added so far are still returned.
				Logger.w(TAG, "" + e.getMessage());
			}
		}
		return jsonObject.toString();
	}
	
	/**
	 * 把Object转化成String
	 * @param obj Object对象
	 * @return String字符
	 */
	public static String objectToString(Object obj){
		// null becomes "", a String is returned unquoted, anything else is serialised by a new
		// Jackson ObjectMapper, and a serialisation failure also yields "".
		if(obj == null)
			return "";
		
		if(obj instanceof String)
			return (String) obj;
		ObjectMapper mapper = new ObjectMapper();
		String objValue = "";
		try {
			objValue = mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
		}
		return objValue;
	}
}
