package com.nd.smartcan.appfactory.businessInterface;

import java.util.List;

/**
 * 创建 Json List 的工厂
 *
 */
public interface IJsonListCreator {
	/**
	 * Supplies the list instance used to hold JSON array elements.
	 */
	List<Object> createList();
}
