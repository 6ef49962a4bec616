/*
 * Callback for list data: onChange gets only the provider, and ListDataProviderBase.notifyChange
 * passes itself.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import com.nd.smartcan.appfactory.dataProvider.ListDataProviderBase;

/**
 * Component: 数据观察器
 * Description: 用于列表数据
 *              用于观察数据发生变化后通知观察者
 *              注意不同于KV的数据观察器
 */
public interface IListDataObserver {

	public abstract void onChange(ListDataProviderBase provider);
}
