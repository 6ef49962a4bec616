/*
 * Declares a named key-value data source. Observers register for one key or a list of keys and are
 * removed as a whole. Values are read by key as a string or a parsed number, and the provider is
 * identified by its name and filter list.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import java.util.List;

/**
 * Component: KV数据提供者
 * Description: 获取KV数据的标准接口
 */
public interface IKvDataProvider {

	/**
	 * 增加数据观察者
	 */
	public abstract void addObserver(String observedKey, IKvDataObserver observer);
	public abstract void addObserver(List<String> observedKeys,
			IKvDataObserver observer);
	public abstract void removeObserver(IKvDataObserver observer);

	public abstract String getString (String key);
	public abstract Integer getInt(String key) throws java.lang.NumberFormatException;
	public abstract Float getFloat (String key) throws java.lang.NumberFormatException;
	public abstract Long getLong (String key) throws java.lang.NumberFormatException;

	/**
	 * 获取提供者名称
	 * **/
	public abstract String getProviderName ();

	/**
	 * 获取提供者身份
	 * **/
	public abstract List<String> getProviderFilter ();
}
