package com.nd.smartcan.appfactory.businessInterface;

import java.util.Map;

/**
 * 创建 Json Map 的工厂
 *
 */
public interface IJsonMapCreator {
	/**
	 * Supplies the map instance used to hold JSON object members.
	 */
	Map<String, Object> createMap();
}
