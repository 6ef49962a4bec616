/*
 * Answers organization counts from local tables instead of the network, while detail lookups still
 * go through the cache define by org_id. The node count comes from the helper path table by org
 * id. The user count comes from the local user cache table.
 */
package com.nd.smartcan.accountclient.dao;

import android.database.Cursor;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * 组织信息Dao操作类
 */
public final class OrganizationIncrementCacheDao extends CacheDao<Organization> implements OrganizationDao {
	
	/**
	 * The helper-table DAO answers sub-node counts by org id.
	 */
	private OrgNodeExtendDao mOrgNodeExtendDao = new OrgNodeExtendDao();

	private static final String TAG = "OrganizationIncrementCacheDao";

	@Override
	protected DataSourceDefine getDefaultDetailDefine() {
		return super.getDefaultDetailDefine()
				.withApi("${UCBaseUrl}organizations/${org_id}")
	    		.withExpire(24 * 60 * 60);
	}
	
	@Override
	protected String getResourceUri() {
		return null;
	}

	@Override
	public long getSubNodeAmount(long orgId) {
		return mOrgNodeExtendDao.getSubCountByOrgId(orgId);
	}

	@Override
	public long getUserAmount(long orgId) {
        // Counts users of the org whose node is null, 0, or any node in the helper table for that
        // org, limited to the current member. The three ? placeholders are bound in order: org id,
        // org id, member id. Any failure is logged and gives 0.
        long userAmount = 0 ;
        StringBuilder selection = new StringBuilder();
        // 查找用户规则：属于该组织且未挂节点或挂在该组织节点下的用户
        selection.append(" (org__node_id is null OR org__node_id = 0 OR org__node_id in (select node_id from com_nd_smartcan_accountclient_model_orgnode_extend where org_id = ?)) AND org__org_id = ? " + " and _member_id=?") ;
        String[] whereArgs = {String.valueOf(orgId), String.valueOf(orgId), MemberWrapper.instance().getId()};
        Cursor cursor = null;
        try {
            // The table name comes from UserIncrementCacheDao, so this count reads that DAO's
            // cache table.
            String tableName = new UserIncrementCacheDao().getCacheTableName() ;
			cursor = DbManager.instance().getDb().query(tableName, new String[] { "count(*)" }, selection.toString(), whereArgs, null, null, null);
            if (null != cursor) {
                if (cursor.moveToNext()) {
                    userAmount = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        } finally {
            try {
                if (null != cursor) {
                    cursor.close() ;
                }
            } catch (Exception e) {
				Logger.w(TAG, e.getMessage());
			}
        }
        return userAmount ;
	}

	@Override
	public Organization get(long orgId) throws DaoException {
        Map<String, Object> params = new HashMap<>();
        params.put("org_id", orgId);
		return get(params);
	}
}
