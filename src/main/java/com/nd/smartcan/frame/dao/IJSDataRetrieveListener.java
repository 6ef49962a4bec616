/*
 * Deprecated string-based callback set; the DataRetrieveUtils adapters deliver list or detail
 * results to it as JSON text together with extend data.
 */
package com.nd.smartcan.frame.dao;

import android.os.Handler;

/**
 * js数据监听器
 * 
 */
@Deprecated
public interface IJSDataRetrieveListener {
	
	Handler getCallBackLooperHandler();
	
	void onException(Exception e);
	
	void onCacheDataRetrieve(final String cacheData, final String extendData, final boolean isCacheData);
	
	void onServerDataRetrieve(final String serverData, final String extendData);

	void done();
}
