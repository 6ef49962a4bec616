package com.nd.smartcan.appfactory.dataProvider.outInterface;

import java.util.List;
import java.util.Map;

/**
 * Component: 列表提供者
 * Description: 获取列表数据的标准接口
 */
public interface IListDataProvider {

	/**
	 * 查询（默认参数）
	 * **/
	public abstract ICursor query();

	/**
	 * 查询
	 * **/
	public abstract ICursor query(Map<String, String> projectionMap, int count,
			int offset);

	/**
	 * 增加列表数据观察者
	 */
	public abstract void addObserver(IListDataObserver observer);

	/**
	 * 删除列表数据观察者
	 */
	public abstract void removeObserver(IListDataObserver observer);

	/**
	 * 获取提供者名称
	 * **/
	public abstract String getProviderName ();

	/**
	 * 获取提供者身份
	 * **/
	public abstract List<String> getProviderFilter ();
}
