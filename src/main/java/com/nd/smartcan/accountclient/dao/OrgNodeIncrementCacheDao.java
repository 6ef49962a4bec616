/*
 * Serves organization nodes from a locally synced cache and keeps a helper table of node paths
 * that the user counts depend on. The list define pages the remote node list 150 at a time, and
 * both defines expire after 24 hours. triggerSynchronize runs the base sync under a static lock
 * and compares the resulting tick with one saved in shared preferences for this org and member.
 * Only when that tick is newer does it walk the node tree depth-first from parent 0, buffering
 * path rows in mOrgNodeExtends and writing them in batches. getUserAmount then counts cached users
 * on a node or on any node whose stored path lies below it.
 */
package com.nd.smartcan.accountclient.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.accountclient.model.OrgNodeExtend;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OrgNodeIncrementCacheDao extends IncrementCacheDao<OrgNode> implements OrgNodeDao {

    private static final String TAG = "OrgNodeIncrementCacheDao";
    //每500条节点数据写入一次
    private static final int MAX_UPDATE_RECORD = 500;
    /**
     * Prefix of the preference key that holds the tick at which the helper table was last built;
     * the full key is prefix + org_id + "_" + member id, so org 7 and member "42" give
     * "ORG_NODE_EXTEND_TICK_7_42".
     */
    private static final String ORG_NODE_EXTEND_TICK = "ORG_NODE_EXTEND_TICK_";

    /**
     * Reads and writes the helper table: path rows, sub-node counts, and the cleanup of stale rows
     * per org.
     */
    private OrgNodeExtendDao 	mOrgNodeExtendDao 	= new OrgNodeExtendDao();
    /**
     * Buffer filled by the recursive walk; it lives on the instance, is written out at 500 rows
     * and again at the end of updateOrgNodeExtend, and is cleared after each write.
     */
    private List<OrgNodeExtend> mOrgNodeExtends 	= new ArrayList<OrgNodeExtend>();	
    
    @Override
	protected DataSourceDefine getDefaultListDefine() {
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
                .withKeyField("node_id")
                .withSortField("node_id")
                .withExpire(24 * 60 * 60)
                .withLastPageCondition(0)
                .withPagesize(150);
    }
    
    @Override
	protected DataSourceDefine getDefaultDetailDefine() {
        return super.getDefaultDetailDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}")
                .withExpire(24 * 60 * 60);
    }

	@Override
	protected String getResourceUri() {
		return null;
	}
	
	@Override
	public List<OrgNode> searhListCache(String whereClause, int start, int offset) {
		List<OrgNode> list = super.searhListCache(whereClause, start, offset) ;
		if (null != list && !list.isEmpty()) {
			for (OrgNode o : list) {
				if (o.getUserAmount() == 0) {
					o.setUserAmount(getUserAmount(o.getNodeId()));
				}
			}
		}
		return list ;
	}

    /**
     * Answered from the helper table only, so it stays 0 until a sync has built that table.
     */
    public long getSubNodeAmount(long nodeId){
    	return mOrgNodeExtendDao.getSubCount(nodeId);
    }
    
	/**
	 * Returns 0 when the node has no helper row or the query fails. Paths are "#" + orgId, then
	 * "#" + each node id down the tree: node 5 under node 3 in org 7 has path "#7#3#5". The LIKE
	 * "#7#3#5#%" matches descendants such as "#7#3#5#9" but not "#7#3#50", and the OR adds users
	 * on node 5 itself; only rows of the current member are counted.
	 */
	public long getUserAmount(long nodeId) {
		long userAmount = 0 ;
		OrgNodeExtend currentOrgNodeExtend = mOrgNodeExtendDao.queryByNodeId(nodeId);
		if (null != currentOrgNodeExtend) {
			// 查找用户规则：当前节点的path下挂的节点及当前节点本身
			String whereClause = " (org__node_id in "
					+ "(select node_id from com_nd_smartcan_accountclient_model_orgnode_extend"
					+ " where path like '" + currentOrgNodeExtend.getPath() + "#%') OR org__node_id =" + nodeId + ") and _member_id="+MemberWrapper.instance().getId() ;
			Cursor cursor = null;
			try {
				// The table name is read from a new UserIncrementCacheDao, so the count targets
				// the table that DAO reports as its cache.
				String tableName = new UserIncrementCacheDao().getCacheTableName() ;
				Logger.d(TAG, "tableName = " + tableName);
				Logger.d(TAG, "selection = " + whereClause);
				// A count(*) query yields one row; its first column is the count.
				cursor = DbManager.instance().getDb().query(tableName, new String[] { "count(*)" }, whereClause, null, null, null, null);
				if (null != cursor) {
					if (cursor.moveToNext()) {
						userAmount = cursor.getLong(0);
					}
				}
			} catch (Exception e) {
				// Any query failure is only logged, and the method then returns 0.
				Logger.w(TAG, e.getMessage());
			} finally {
				// Closing has its own try, so an error from close cannot replace the count already
				// read.
				try {
					if (null != cursor) {
						cursor.close() ;
					}
				} catch (Exception e) {
					Logger.w(TAG, e.getMessage());
				}
			}
		}
		Logger.d(TAG, "getUserAmount = " + userAmount);
		return userAmount ;
	}

    /**
     * orgId is not used; node ids alone key the helper table.
     */
    @Override
    public long getSubNodeAmount(long orgId, long nodeId) throws DaoException {
        return getSubNodeAmount(nodeId);
    }

    @Override
    public long getUserAmount(long orgId, long nodeId) throws DaoException {
        return getUserAmount(nodeId);
    }

    @Override
    public List<OrgNode> list(long orgId, long parentNodeId, int pageSize, int pageIndex) {
    	StringBuilder sb = new StringBuilder() ;
    	sb.append("org_id = "+orgId).append(" AND parent_id =").append(parentNodeId).append(" ORDER BY node_id DESC") ;
        return searhListCache(sb.toString(), pageIndex, pageSize == -1? Integer.MAX_VALUE : pageSize) ;
    }

    @Override
    public List<OrgNode> search(String key, long orgId, long parentNodeId, int pageSize,
            int pageIndex) throws DaoException {
    	StringBuilder sb = new StringBuilder() ;
    	sb.append("org_id = "+orgId) ;
    	if (parentNodeId > 0) {
            sb.append(" AND parent_id =").append(parentNodeId) ;
		}
    	sb.append(" AND node_name like '")
    	  .append(UCUtil.sqliteEscape(key))
    	  .append("%' ESCAPE '/'") ;
        return searhListCache(sb.toString(), pageIndex, pageSize == -1? Integer.MAX_VALUE : pageSize) ;
    }


    @Override
    public OrgNode get(long orgId, long nodeId) throws DaoException {
    	StringBuilder sb = new StringBuilder() ;
    	sb.append("org_id = "+orgId)
    	  .append(" AND node_id =").append(nodeId) ;
        List<OrgNode> list = searhListCache(sb.toString(), 0, 1) ;
        return null == list || list.isEmpty()? null : list.get(0);
    }
    
    /**
     * 缓存更新锁<br>
     * 防止并发地对同一数据做重复的更新操作
     */
	static final Lock mSyncLock = new ReentrantLock(); ;
    /**
     * mSyncLock is static, so one sync runs at a time across all instances; tryLock makes a
     * concurrent caller log and return at once instead of waiting.
     */
    @Override
    public void triggerSynchronize(Map<String, Object> keyfields) throws DaoException {
    	if (mSyncLock.tryLock()) {
            Logger.d(TAG, "triggerSynchronize start");
            long starttime = System.currentTimeMillis() ;
            try {
                // oldTick is only logged; newTick alone is compared with the saved helper-table
                // tick.
                long oldTick = getTick(keyfields);//获取同步前的tick
                super.triggerSynchronize(keyfields);
                Logger.d(TAG, "同步节点完成, time=" + (System.currentTimeMillis() - starttime) + "ms");

                long newTick = getTick(keyfields);//同步完成后的tick
                Logger.d(TAG, "oldTick=" + oldTick + ",newTick=" + newTick);

                // The tick key includes the member id, so each logged-in member builds and tracks
                // its own helper table.
                if (!TextUtils.isEmpty(MemberWrapper.instance().getId())) {//用户已登录，更新节点辅助表
                    SharedPreferencesUtil spf = new SharedPreferencesUtil(AppContextUtils.getContext());
                    String tickKey = ORG_NODE_EXTEND_TICK + keyfields.get("org_id") + "_" + MemberWrapper.instance().getId();
                    long orgNodeExtendTick = spf.getLong(tickKey, 0l);//获取节点辅助表更新时的tick
                    Logger.d(TAG, "orgNodeExtendTick=" + orgNodeExtendTick);
                    // On the first run the saved tick defaults to 0, so any positive newTick
                    // triggers a rebuild.
                    if (newTick > orgNodeExtendTick) {//有更新，生成节点辅助数据
                        Logger.d(TAG, "有更新，生成节点辅助数据开始");
                        long extendStartTime = System.currentTimeMillis();
                        // The table structure is updated before any rows are inserted into it.
                        mOrgNodeExtendDao.updateDB();//更新OrgNodeExtend的表结构

                        // org_id is parsed through toString, so Long and String values both work;
                        // a missing org_id throws here and is caught below.
                        updateOrgNodeExtend(Long.parseLong(keyfields.get("org_id").toString()));	
                        // The tick is saved only after the rebuild returns, so a failed rebuild
                        // leaves the old tick and the next sync tries again.
                        spf.putLong(tickKey, newTick);//生成节点辅助表完成，保存此时的tick
                        Logger.d(TAG, "生成节点辅助数据完成, time=" + (System.currentTimeMillis() - extendStartTime) + "ms");
                    } else {
                        Logger.d(TAG, "节点没有更新");
                    }
                } else {
                    Logger.d(TAG, "用户登出， 不更新节点辅助表");
                }
            } catch (Exception e) {
            	// Any exception, including "no login" from the tree walk, is logged here and not
            	// rethrown; finally still releases the lock.
            	Logger.w(TAG, e.getMessage()) ;
			} finally {
                Logger.d(TAG, "triggerSynchronize end, time=" + (System.currentTimeMillis() - starttime) + "ms");
                mSyncLock.unlock();
            }
		}else {
			Logger.d(TAG, "有更新在运行中") ;
		}
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
        // Wraps orgId under "org_id", the key the map overload and its tick key read.
        Map<String,Object> keyfield = new HashMap<String,Object>() ;
        keyfield.put("org_id", orgId) ;
        triggerSynchronize(keyfield);
    }

    @Override
    public boolean hadSynchronize(Map<String, Object> keyfields) {
        SharedPreferencesUtil spf = new SharedPreferencesUtil(AppContextUtils.getContext());
        String tickKey = ORG_NODE_EXTEND_TICK + keyfields.get("org_id") + "_"+ MemberWrapper.instance().getId();
        long orgNodeExtendTick = spf.getLong(tickKey, 0l);//获取节点辅助表更新时的tick
        Logger.d(TAG, "orgNodeExtendTick=" + orgNodeExtendTick);
        if (orgNodeExtendTick >0){
            return super.hadSynchronize(keyfields);
        }
        return false;
    }

    /**
     * 更新ORG_NODE_EXTEND
     */
	private void updateOrgNodeExtend(long orgId) throws DaoException {
		// Top-level nodes are those with parent_id 0, and each subtree starts from the path "#" +
		// orgId. An org with no cached top-level nodes gets no inserts and no cleanup.
		List<OrgNode> list = list(orgId, 0, Integer.MAX_VALUE, 0);
		if (null != list && !list.isEmpty()) {
			String currentPath = "#"+orgId;
			for (OrgNode on : list) {
				updateSubOrgNodeExtend(on, currentPath);
			}
			if (!mOrgNodeExtends.isEmpty()) {
				mOrgNodeExtendDao.insert(mOrgNodeExtends) ;
				mOrgNodeExtends.clear() ;
			}
			// Stale rows for the org are removed only after all new rows have been inserted.
			mOrgNodeExtendDao.deleteUnnecessaryByOrgId(orgId) ;
		}
	}
	
	/**
	 * 递归调用生成OrgNodeExtend表对应的子节点
	 */
	private void updateSubOrgNodeExtend(OrgNode current, String currentPath) throws DaoException {
		if (TextUtils.isEmpty(MemberWrapper.instance().getId())) {
			throw new DaoException(1000, "no login");
		}
		currentPath+="#"+current.getNodeId();
		List<OrgNode> list = list(current.getOrgId(), current.getNodeId(), Integer.MAX_VALUE, 0);
		for (OrgNode on : list) {
			updateSubOrgNodeExtend(on, currentPath);
		}
		
		OrgNodeExtend node = new OrgNodeExtend(current.getNodeId(), current.getOrgId(), currentPath);
		mOrgNodeExtends.add(node);
		
		// Writing every 500 rows bounds the size of the buffer on large trees.
		if (mOrgNodeExtends.size()>=MAX_UPDATE_RECORD) {
			mOrgNodeExtendDao.insert(mOrgNodeExtends) ;
			mOrgNodeExtends.clear() ;
		}
	}
}
