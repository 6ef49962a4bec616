/*
 * Deprecated string-based counterpart of the CacheDao operations. It offers synchronous get and
 * list that return text, async variants that report through IJSDataRetrieveListener (some with
 * extra extension maps), list-cache search and item lookup, cache clearing and recycle.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.List;
import java.util.Map;

@Deprecated
public interface IJSHttpCacheBaseDao {
	/**
	 * get and list take an api string and a forceRetrieve flag; list also takes a filter string.
	 */
	String get(String api, final String param,boolean forceRetrieve, final String head)  throws DaoException;
	
	void get(String api, final IJSDataRetrieveListener listener,final String param,boolean forceRetrieve, final String head)  throws DaoException;
	
	void get(String api, final IJSDataRetrieveListener listener,final String param,boolean forceRetrieve, final String head, Map<String, Object> extendParams)  throws DaoException;
	
	String list(String api, final String param, final String filter,boolean forceRetrieve, final String head) throws DaoException;

	void list(String api, final IJSDataRetrieveListener listener,final String param, final String filter, boolean forceRetrieve, final String head) throws DaoException;
	
	void list(String api, final IJSDataRetrieveListener listener,final String param, final String filter, boolean forceRetrieve, final String head, Map<String, Object> addExtensionParams) throws DaoException;
	
	/**
	 * Unlike CacheDao.searhListCache, this takes a page index, a page size and a head string, and
	 * returns strings.
	 */
	List<String> searhListCache(String whereClause, int pageindex, int pageSize, final String head) ;
	
	String getFromListCache();
	
	void clearListCache();
	
	void clearDetailCache();
	
	void recycle();
}
