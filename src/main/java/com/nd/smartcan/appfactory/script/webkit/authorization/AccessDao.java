/*
 * Fetches permission entries from a fixed REST resource and turns the JSON reply into AccessBean
 * objects. getAll calls the overridden get, which binds parameters to a MyClientResource, reads
 * the body and passes it to jsonToObject for Jackson parsing through the mapper from Json2Std.
 * Request and parse failures both surface as DaoException, which getAll logs before returning
 * null.
 */
package com.nd.smartcan.appfactory.script.webkit.authorization;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.smartcan.appfactory.script.webkit.utils.MyClientResource;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.RestDao;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AccessDao extends RestDao<AccessBean> {
	private static final String TAG = AccessDao.class.getSimpleName();


	@Override
	protected String getResourceUri() {
		return "http://permissions.example/bizs";
	}
	
	public List<AccessBean> getAll() {
		List<AccessBean> l = null;
		try {
			// No parameters are bound. On any failure l stays null, so callers must handle null as
			// well as an empty list.
			l = get(getResourceUri(), null, new TypeReference<List<AccessBean>>() {});
		} catch (DaoException e) {
			Log.e(AccessDao.class.getName(), e.getMessage());
		}
		return l;
	}
	
	@Override
	protected <R> R get(String url, Map<String, Object> params, TypeReference<R> typeReference) throws DaoException {
		
		MyClientResource client = new MyClientResource(url);
		
		client.bindArgument(params);
		try {
			return jsonToObject(typeReference, client.getDataNotAccess(0, false));
		} catch (ResourceException e) {
			// Wrapping the ResourceException keeps the overridden method's DaoException contract,
			// so the single catch in getAll also covers network errors.
			throw new DaoException(e);
		}
	}
	
	/**
	 * 转成不同类型对象
	 *
	 * @param typeRef TypeRef
	 * @param json res json
	 * @return <R> R
	 */
	private <R> R jsonToObject(TypeReference<R> typeRef, String json)throws DaoException
	{
		Logger.i(getClass(), "toObject start");
		R r = null;
		try
		{
			r = Json2Std.getObectMapper().readValue(json, typeRef);
		}
		catch (IOException e)
		{
			Logger.w(TAG,e.getMessage());
			// Parse errors are rethrown with code 0, so getAll handles them the same way as
			// request failures.
			throw  new DaoException(0,e.getMessage());
		}

		Logger.i(getClass(), "toObject end");
		return r;
	}
}
