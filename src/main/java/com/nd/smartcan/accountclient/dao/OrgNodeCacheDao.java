/*
 * Reads organization nodes through the CacheDao framework. Each request is built by putting
 * org_id, node_id and paging or name values into a parameter map, and those values fill the ${...}
 * placeholders of the URL templates. Detail and child-list reads use the default defines, search
 * uses a list layer of its own that is built on first use, and the two count queries fetch small
 * model objects and return their numbers. The overridden list and get report any DaoException with
 * the trace id before rethrowing it.
 */
package com.nd.smartcan.accountclient.dao;

import android.net.Uri;

import com.nd.smartcan.accountclient.core.OrgNode;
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
 * 机构节点操作本地缓存接口
 */
public final class OrgNodeCacheDao extends CacheDao<OrgNode> implements
		OrgNodeDao {

	/**
	 * 默认ListDefine配置类
	 */
	protected DataSourceDefine getDefaultListDefine() {
		// List requests fill org_id, node_id, __start and __count into this URL, and node_id
		// serves as both the key and the sort field of cached entries.
		return super.getDefaultListDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/childnodeamounts?$offset=${__start}&$limit=${__count}")
				.withKeyField("node_id").withSortField("node_id").withExpire(86400);
	}
	
	/**
	 * 默认DetailDefine配置类
	 */
	protected DataSourceDefine getDefaultDetailDefine() {
		// Detail reads fetch one node by org_id and node_id and cache it under node_id.
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}")
				.withKeyField("node_id")
				.withExpire(86400);
	}

	/**
	 * 设置本地缓存数据所保存的目录名
	 */
	protected String getResourceUri() {
		return null;
	}

	/**
	 * 获取机构节点的子节点数量
	 */
	public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
		// The map keys match the placeholder names in the count URL, so renaming either side
		// breaks the substitution.
		Map<String, Object> params = new HashMap<>();
		params.put("org_id", orgId);
		params.put("node_id", nodeId);
		// Results are read as the count model class. A null result would throw on the following
		// line.
		OrgNodeAmount amount = get("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/nodes/actions/count", params, OrgNodeAmount.class);
	    return amount.getNodeAmount();
	}

	/**
	 * 获取机构节点的直接用户数量(不包括子节点)
	 */
	public long getUserAmount(long orgId, long nodeId) throws DaoException {
		Map<String, Object> params = new HashMap<>();
		params.put("org_id", orgId);
		params.put("node_id", nodeId);
		// Follows the same pattern as getSubNodeAmount but uses the users count endpoint and reads
		// the result into UserAmount.
		UserAmount amount = get("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users/actions/count", params, UserAmount.class);
	    return amount.getUserAmount();
	}

	/**
	 * 全局搜索的ListDataLayer
	 */
	private ListDataLayer mSearchListDataLayer;
	
	/**
	 * 全局搜索机构节点的ListDataLayer的Getter方法
	 */
	public ListDataLayer getSearchListDataLayer() {
		// Built on the first call and reused afterwards, so every later search shares this layer
		// and its settings.
		if(mSearchListDataLayer == null) {
			mSearchListDataLayer = newListDataLayer(
					newListDefine().withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/actions/search?name=${node_name}&$offset=${__start}&$limit=${__count}")
						.withKeyField("node_id")
						.withSortField("node_id")
						.withExpire(86400));
		}
		return mSearchListDataLayer;
	}
	
	/**
	 * 全局搜索
	 */
	public List<OrgNode> search(Map<String, Object> params, boolean force) throws DaoException {
		// Goes through the overridden list below, so search failures are reported before they are
		// rethrown.
		return list(getSearchListDataLayer(), params, force);
	}
	
	/**
	 * 获取机构节点下的机构节点信息列表
	 */
	public List<OrgNode> list(long orgId, long nodeId, int count, int page) throws DaoException {
		Map<String, Object> params = new HashMap<>();
		// __count and __page carry the paging values, and force is passed as false.
		params.put("__count", count);
		params.put("__page", page);
		params.put("org_id", orgId);
		params.put("node_id", nodeId);
		return list(params, false);
	}

	/**
	 * 查找机构节点下的机构节点信息列表
	 */
	public List<OrgNode> search(String name, long orgId, long nodeId,
			int count, int page) throws DaoException {
		Map<String, Object> params = new HashMap<>();
		params.put("__count", count);
		params.put("__page", page);
		params.put("org_id", orgId);
		params.put("node_id", nodeId);
		// The name is URI-encoded before it fills the ?name= placeholder, so "a b" becomes
		// "a%20b".
		params.put("node_name", Uri.encode(name));
		return search(params, false);
	}
	
	/**
	 * 获取机构节点信息
	 */
	public OrgNode get(long orgId, long nodeId) throws DaoException {
		Map<String, Object> params = new HashMap<>();
		params.put("org_id", orgId);
		params.put("node_id", nodeId);
		// Delegates to the framework's get; these two keys fill the detail define's URL.
		return get(params);
	}

	/**
	 * 触发机构层级的同步
	 */
	public void triggerSynchronize(long orgId) throws DaoException {
		return;
	}

	/**
	 * Reports a DaoException with the current trace id, then rethrows the same exception so
	 * callers see it unchanged.
	 */
	@Override
	protected List<OrgNode> list(ListDataLayer<OrgNode> listDataLayer,
			Map<String, Object> params, boolean force) throws DaoException {
		try {
			return super.list(listDataLayer, params, force);
		} catch (DaoException e) {
			UcExceptionReporterHelper.reportException(getTraceId(), e);
			throw e;
		}
	}

	/**
	 * Applies the same report-and-rethrow wrapping to single-node reads.
	 */
	@Override
	public OrgNode get(DetailDataLayer<OrgNode> dataLayer,
			Map<String, Object> params, boolean force) throws DaoException {
		try {
			return super.get(dataLayer, params, force);
		} catch (DaoException e) {
			UcExceptionReporterHelper.reportException(getTraceId(), e);
			throw e;
		}
	}

}
