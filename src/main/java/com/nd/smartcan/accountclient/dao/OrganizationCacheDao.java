/*
 * Fetches organizations from the remote service. An organization's detail is loaded by org_id with
 * a 24-hour expiry, and node and user totals come from the org's count endpoints. List and detail
 * failures are reported with the current trace id and then rethrown.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.model.OrgNodeAmount;
import com.nd.smartcan.accountclient.model.UserAmount;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织信息远端Dao操作类
 */
public final class OrganizationCacheDao extends CacheDao<Organization> implements OrganizationDao {
	
	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}")
				.withKeyField("org_id")
	    		.withExpire(24 * 60 * 60);
	}
	
	@Override
	protected String getResourceUri() {
		return null;
	}

	@Override
	public long getSubNodeAmount(long orgId) throws DaoException {
		Map<String , Object> params = new HashMap<String , Object>() ;
		params.put("org_id", orgId) ;
		// The params map fills ${org_id} in the URL, and the response is read as an OrgNodeAmount
		// from which only the node total is returned.
		return get("${UCBaseUrl}organizations/${org_id}/nodes/actions/count", params, OrgNodeAmount.class).getNodeAmount() ;
	}

	@Override
	public long getUserAmount(long orgId) throws DaoException {
		Map<String , Object> params = new HashMap<String , Object>() ;
		params.put("org_id", orgId) ;
		// The user count endpoint works the same way, unwrapping a UserAmount response.
		return get("${UCBaseUrl}organizations/${org_id}/users/actions/count", params, UserAmount.class).getUserAmount() ;
	}

	@Override
	public Organization get(long orgId) throws DaoException {
        Map<String, Object> params = new HashMap<>();
        params.put("org_id", orgId);
		return get(params);
	}

	@Override
	protected List<Organization> list(ListDataLayer<Organization> listDataLayer,
			Map<String, Object> params, boolean isLoadMore) throws DaoException {
		try {
			// The exception is reported and then rethrown unchanged, so callers still see the same
			// DaoException.
			return super.list(listDataLayer, params, isLoadMore);
		} catch (DaoException e) {
			UcExceptionReporterHelper.reportException(getTraceId(), e);
			throw e;
		}
	}

	@Override
	public Organization get(DetailDataLayer<Organization> detailDataLayer,
			Map<String, Object> params, boolean isLoadMore) throws DaoException {
		try {
			return super.get(detailDataLayer, params, isLoadMore);
		} catch (DaoException e) {
			UcExceptionReporterHelper. reportException(getTraceId(), e);
			throw e;
		}
	}
}
