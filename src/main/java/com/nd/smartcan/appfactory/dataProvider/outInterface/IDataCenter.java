package com.nd.smartcan.appfactory.dataProvider.outInterface;

import com.nd.smartcan.appfactory.dataProvider.KvDataProviderBase;
import com.nd.smartcan.appfactory.dataProvider.ListDataProviderBase;

import java.util.List;

/**
 * Component: 数据中心
 * Description: 根据ProviderName查找Provider
 */
public interface IDataCenter {

	/**
	 * 增加Kv数据发布者
	 * **/
	public abstract void addKvDataProvider(KvDataProviderBase provider);

	/**
	 * 增加列表数据发布者
	 * **/
	public abstract void addListDataProvider(ListDataProviderBase provider);

	/**
	 * 获得Kv数据提供者
	 * **/
	public abstract IKvDataProvider getKvProvider(String providerName);

	/**
	 * 获得Kv数据提供者
	 * @param providerName Provider的全局唯一ID（在DataCenter中有效） // adasd.dsadas.abcd
	 * @param pointedListName Provider中其中一个数据列表的名字 // 定义一个"mode:100+"的listName
	 * 注意：这里关于pointedListName的定义，开发者自己定义和理解使用
	 * **/
	public abstract IKvDataProvider getKvProvider(String providerName, String pointedListName);

	/**
	 * 获得列表数据提供者
	 * **/
	public abstract IListDataProvider getListProvider(String providerName);

	/**
	 * 获得列表数据提供者
	 * @param providerName Provider的全局唯一ID（在DataCenter中有效） // adasd.dsadas.abcd
	 * @param pointedListName Provider中其中一个数据列表的名字 // 定义一个"mode:100+"的listName
	 * 注意：这里关于pointedListName的定义，开发者自己定义和理解使用
	 * **/
	public abstract IListDataProvider getListProvider(String providerName, String pointedListName);

	/**
	 * 根据过滤器信息返回可能的所有符合条件Provider
	 * **/
	public abstract List<IKvDataProvider> queryKvProviderByFilter(String providerName);

	/**
	 * 根据过滤器信息返回可能的所有符合条件Provider
	 * @param providerName KV数据提供者的ID或ProviderFilter // filter.widget.productCode
	 * @param pointedKey 提供者的KV数据的key // productCode
	 * **/
	public abstract List<IKvDataProvider> queryKvProviderByFilter(String providerName, String pointedKey);

	/**
	 * 根据过滤器信息返回可能的所有符合条件Provider
	 * **/
	public abstract List<IListDataProvider> queryListProviderByFilter(String providerName);

	/**
	 * 根据过滤器信息返回可能的所有符合条件Provider
	 * @param providerName 列表数据提供者的ID或ProviderFilter // filter.widget.test
	 * @param pointedListName 提供者的具体列表名 或者 不写/不传指代整个Provider
	 * **/
	public abstract List<IListDataProvider> queryListProviderByFilter(String providerName, String pointedListName);
}
