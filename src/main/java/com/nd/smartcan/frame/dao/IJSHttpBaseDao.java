/*
 * Declares string-in, string-out HTTP operations plus a trace id accessor. get, put and patch take
 * a URL, while post and delete take only param, body and head strings. Every method except
 * getTraceId may throw DaoException.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

public interface IJSHttpBaseDao {
	
	public String getTraceId();
	
	public String get(String url, final String param, final String head) throws DaoException;
	
	public String put(String url, final String param, final String body, final String head)  throws DaoException;
	
	public String post(final String param, final String body, final String head)  throws DaoException;
	
	public String delete(final String param, final String body, final String head)  throws DaoException;
	
	public String patch(String url, final String param, final String body, final String head)  throws DaoException;
}
