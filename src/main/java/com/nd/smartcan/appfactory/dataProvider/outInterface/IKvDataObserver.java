/*
 * Callback for key-value data changes: each call gets the provider, a key and its value.
 */
package com.nd.smartcan.appfactory.dataProvider.outInterface;

import com.nd.smartcan.appfactory.dataProvider.KvDataProviderBase;

/**
 * Component: KV数据观察器
 * Description: KV数据变化时通知组件
 */
public interface IKvDataObserver {

	public abstract void onChange(KvDataProviderBase provider, String key,
								  String value);
}
