/*
 * Builds detail or list data sources from a widget's configuration and holds the helpers they
 * share. getDataSource reads the widget's property map and takes the entry named by propertyName.
 * It then rewrites a {bean.property} host placeholder in the entry's api with replaceHostInApi and
 * picks an implementation by mode and type. extractKey fills the alias map and key list that
 * DataItemImp later uses to rename the fields of a JSON record. getDataItem and getDataItemList
 * wrap raw JSON strings in such items, and getMergeOption reads one boolean flag from request
 * options.
 */
package com.nd.smartcan.appfactory.dataSource;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.dataSource.imp.DataItemImp;
import com.nd.smartcan.appfactory.dataSource.imp.DetailDataSourceApiImp;
import com.nd.smartcan.appfactory.dataSource.imp.DetailDataSourceStaticImp;
import com.nd.smartcan.appfactory.dataSource.imp.ListDataSourceApiImp;
import com.nd.smartcan.appfactory.dataSource.imp.ListDataSourceStaticImp;
import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IDataSource;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataSourceUtils {

	private static final String TAG = "DataSourceUtils";

	/**
	 * @param widgetID 微件的id
	 * @param propertyName 要构造的数据源在json中的key值
	 * @return
	 * */
	@SuppressWarnings("unchecked")
	public static IDataSource getDataSource(final Context context, final String widgetID, String cid, final String propertyName, final int position) {
		// Each failed precondition below returns null, most of them after a logged warning.
		if(ProtocolUtils.isEmpty(widgetID)){
			Logger.w(TAG, "widgetId is null");
			return null;
		}
		if(ProtocolUtils.isEmpty(propertyName)){
			Logger.w(TAG, "propertyName is null");
			return null;
		}

		// The widget's flat property map holds each data source description as a nested map under
		// its property name.
		Map<String, Object> map = AppFactory.instance().getConfigManager().getWidgetBean(widgetID).getAllSinglePropertyWithObject();
		if(map == null || map.isEmpty()){
			Logger.w(TAG, "当 widgetId = " + widgetID + " 时取不到数据源属性值");
			return null;
		}
		if (!map.containsKey(propertyName)) {
			return null;
		}
		// The entry is expected to be a nested map holding mode, type and the source's own
		// settings such as api, apiId, alias or data.
		Map<String, Object> ds = (Map<String, Object>) map.get(propertyName);
		if (ds == null) {
			return null;
		}
		Object mode = ds.get("mode");
		if (mode == null) {
			Logger.w(TAG, "mode is null when construct datasource");
			return null;
		}
		String modeStr = mode.toString();

		Object typeObj = ds.get("type");
		if (typeObj == null) {
			Logger.w(TAG, "type is null when construct datasource");
			return null;
		}
		String type = typeObj.toString();

		try {
			JSONObject json = JsonUtils.map2jsonObj(ds);
			String apiStr = json.optString("api");
			//对api中host进行配置替换
			apiStr = replaceHostInApi(apiStr);
			if (!ProtocolUtils.isEmpty(apiStr)) {
				json.put("api", apiStr);
			}

			// Only detail or list mode combined with json or api type yields a source; every other
			// combination falls through to null. The detail constructors throw
			// IllegalStateException on invalid settings, and that exception is not caught here.
			if ("detail".equals(modeStr)) {
				if ("json".equals(type)) {
					return new DetailDataSourceStaticImp(context, json);
				} else if ("api".equals(type)) {
					return new DetailDataSourceApiImp(context, json);
				}
			} else if ("list".equals(modeStr)) {
				if ("json".equals(type)) {
					return new ListDataSourceStaticImp(context, json, null);
				} else if ("api".equals(type)) {
					return new ListDataSourceApiImp(context, json, null);
				}
			}
		} catch (JsonProcessingException e) {
			Logger.w(TAG, "catch JsonProcessingException : " + e.getMessage());
		} catch (JSONException e) {
			Logger.w(TAG, "catch JSONException : " + e.getMessage());
		}
		return null;
	}

	public static IDataSource getDataSource(final Context context, final String widgetID, final String propertyName){
		return getDataSource(context, widgetID, null, propertyName, -1);
	}

	/**
	 * Only a Boolean stored under _maf_merge_previous_data overrides defVal. A string "true", a
	 * missing entry or a null options map all keep defVal.
	 */
	public static boolean getMergeOption(HashMap<String, Object> option,
			boolean defVal) {
		boolean ret = defVal;

		//get option
		if (null != option) {
			Object obj = option.get("_maf_merge_previous_data");
			if (null != obj
					&& (obj instanceof Boolean)) {
				ret = (Boolean)obj;
			}
		}

		return ret;
    }

	/**
	 * 解析获得json中所有的key值
	 * @param aliasMap
	 * @param keys
	 * @param dataObject
	 * @param mode 0: key映射到自身 | 其他: key映射到json中对应的值
	 * @return 是否成功
	 */
    public static boolean extractKey(Map<String, String> aliasMap, List<String> keys, JSONObject dataObject, int mode) {
		// Appends to keys without clearing it, and returns true only if dataObject had at least
		// one key. Null arguments or an empty object leave both collections untouched.
		boolean isSucceed = false;
		if (aliasMap != null && keys != null && dataObject!= null) {
			if (0 < dataObject.length()) {
				Iterator<String> iterator = dataObject.keys();
				String key = null;
				while(iterator.hasNext()) {
					key = iterator.next();
					keys.add(key);
					// Example: {"title":"subject"} gives aliasMap title -> title in mode 0 and
					// title -> subject in any other mode. In the second case a nested value is
					// stored as its JSON text.
					if (0 == mode) {
						aliasMap.put(key, key);
					}else{
						String aliasKey = dataObject.optString(key);
						aliasMap.put(key, aliasKey);
					}
					isSucceed = true;
				}
			}
		}
		return isSucceed;
	}

	/**
	 * 获取IData
	 * @param data 数据字符串
	 * @param aliasMap 别名map
	 * @return
	 */
	public static IDataItem getDataItem(String data, Map<String, String> aliasMap) throws JSONException{
		IDataItem dataList = null;
		// Null data or a null alias map gives null. Text that is not a JSON object throws
		// JSONException to the caller.
		if (null != data && null != aliasMap) {
			JSONObject dataObject = new JSONObject(data);
			dataList = new DataItemImp(dataObject, aliasMap);
		}
		return dataList;
	}

	/**
	 * 获取IData列表
	 * @param data 数据字符串列表
	 * @param aliasMap 别名map
	 * @return
	 */
	public static List<IDataItem> getDataItemList(List<String> data, Map<String, String> aliasMap) throws JSONException{
		List<IDataItem> dataList = null;
		if (data != null && aliasMap != null) {
			dataList = new ArrayList<IDataItem>();
			// Builds one item per string, in order. A null string adds a null entry, and the first
			// malformed string aborts the whole list with JSONException.
			for (String item :data) {
				dataList.add(getDataItem(item, aliasMap));
			}
		}
		return dataList;
	}

	/**
	 * 对api中的host进行配置替换
	 * @param api
	 * @return
	 */
	public static String replaceHostInApi(String api) {
		if (!TextUtils.isEmpty(api)) {
			// Only the first { and the first } count, and only the first two dot-separated parts
			// inside them: {a.b.c} reads property b of bean a.
			int start = api.indexOf("{");
			int end = api.indexOf("}");
			if (start >= 0 && end > start) {
				String botyStr = api.substring(start + 1, end);
				String[] hosts = botyStr.split("\\.");
				// A placeholder without a dot, a missing bean or an empty property value returns
				// api unchanged.
				if (hosts.length > 1) {
					IConfigBean dataSourceBean = AppFactory.instance().getConfigManager().getDataSourceBean(hosts[0]);
					if (dataSourceBean != null) {
						String host = dataSourceBean.getProperty(hosts[1], "");
						if (!TextUtils.isEmpty(host)) {
							// String.replace swaps every occurrence of the same placeholder text,
							// not just the first.
							api = api.replace("{" + botyStr + "}", host);
						}
					}
				}
			}
		}
		return api;
	}
}
