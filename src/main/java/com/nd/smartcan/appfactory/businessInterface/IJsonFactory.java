package com.nd.smartcan.appfactory.businessInterface;

import java.util.List;
import java.util.Map;

/**
 * 按路径获取 Json 数据的工厂，可返回 Map 或 List
 *
 */
public interface IJsonFactory {

	/**
	 * Returns the JSON object found at path as a map.
	 */
	Map<String, Object> getMapByPath(String path);
	
	/**
	 * Returns the JSON array found at path as a list.
	 */
	List<Object> getListByPath(String path);
	
}
