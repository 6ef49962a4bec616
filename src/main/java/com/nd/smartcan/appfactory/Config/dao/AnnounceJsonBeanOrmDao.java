/*
 * Static helpers that read and write AnnounceJsonBean rows. Each helper creates a fresh
 * AnnounceJsonBeanOrmDao and matches rows on the namespace and name columns. InsertOrUpdate merges
 * a list from configuration into the table, updateVersionStatus changes or creates the status row
 * for one component, and the getters read rows back. Where several rows match a namespace and
 * name, only the first is updated or returned.
 */
package com.nd.smartcan.appfactory.Config.dao;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnnounceJsonBeanOrmDao extends OrmDao<AnnounceJsonBean,Integer>{
	
	private static final String TAG = "AnnounceJsonBeanOrmDao";

	/**
	 * A null list does nothing. For each bean, a missing row is inserted. An existing row is
	 * overwritten only when the new bean has a non-blank host, and it keeps the stored id and
	 * updatetime. A null query result or a null first row stops the rest of the list from being
	 * processed.
	 */
	public static void InsertOrUpdate(List<AnnounceJsonBean> announceJsonBeans){
		if(null == announceJsonBeans ){
			return;
		}
		AnnounceJsonBeanOrmDao announceJsonBeanOrmDao = new AnnounceJsonBeanOrmDao();
		for(AnnounceJsonBean announceJsonBean :announceJsonBeans){
			Map<String ,Object> map = new HashMap<String, Object>();
			map.put(AnnounceJsonBean.NAMESPACE,announceJsonBean.getNamespace());
			map.put(AnnounceJsonBean.NAME,announceJsonBean.getName());
			List<AnnounceJsonBean> queryBeans = announceJsonBeanOrmDao.query(map);
			if(null == queryBeans){
				return;
			}
			Iterator<AnnounceJsonBean> iterator = queryBeans.iterator();
			if(!iterator.hasNext()){
				announceJsonBeanOrmDao.insert(announceJsonBean);
			}else{
				AnnounceJsonBean queryBean = iterator.next();
				if(null == queryBean){
					Logger.e("TAG","announceJsonBean in db is null");
					return;
				}
				//无效数据过滤一下，不做更新动作
				if(null == announceJsonBean.getHost() || announceJsonBean.getHost().trim().length() == 0){
					continue;
				}
				// version_status is not copied, so the incoming bean's status replaces the stored
				// one.
				announceJsonBean.setId(queryBean.getId());
				announceJsonBean.setUpdatetime(queryBean.getUpdatetime());
				announceJsonBeanOrmDao.update(announceJsonBean);
			}
		}

	}

	public static List<AnnounceJsonBean> getAllLocalH5(){
		AnnounceJsonBeanOrmDao announceJsonBeanOrmDao = new AnnounceJsonBeanOrmDao();
		// Filters on the type column using the local-h5 value defined in ComponentJsonBean.
		List<AnnounceJsonBean> queryList = announceJsonBeanOrmDao.query(AnnounceJsonBean.TYPE, ComponentJsonBean.LOCAL_H5);
		return queryList;
	}
	
	/**
	 * Requires a non-null namespace and name. It copies the status and updatetime onto the first
	 * matching row, or inserts the given bean when no row matches.
	 */
	public static void updateVersionStatus(AnnounceJsonBean newSatusBean) {

		String namespace = newSatusBean.getNamespace();
		String name = newSatusBean.getName();
		if (namespace == null || name == null) {
			Logger.w(TAG, "updateVersionStatus时，namespace/ name 不能为空！");
			return;
		}

		AnnounceJsonBeanOrmDao announceJsonBeanOrmDao = new AnnounceJsonBeanOrmDao();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(AnnounceJsonBean.NAMESPACE, namespace);
		map.put(AnnounceJsonBean.NAME, name);
		List<AnnounceJsonBean> queryBeans = announceJsonBeanOrmDao.query(map);
		// The loop body runs at most once. Its early return leaves the insert below for the
		// no-match case only.
		for (AnnounceJsonBean tmp : queryBeans) {
			AnnounceJsonBean queryBean = tmp;
			queryBean.setVersion_status(newSatusBean.getVersion_status());
			queryBean.setUpdatetime(newSatusBean.getUpdatetime());
			announceJsonBeanOrmDao.update(queryBean);
			return;
		}

		// 如果未找到对应当前namespace和name的数据，则新增一条记录到数据库中
		announceJsonBeanOrmDao.insert(newSatusBean);
	}

	public static AnnounceJsonBean getAnnounceJsonBean(String namespace, String name) {
		if (namespace == null || name == null) {
			Logger.w(TAG, "getAnnounceJsonBean时，namespace/ name 不能为空！");
			return null;
		}

		AnnounceJsonBeanOrmDao announceJsonBeanOrmDao = new AnnounceJsonBeanOrmDao();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(AnnounceJsonBean.NAMESPACE, namespace);
		map.put(AnnounceJsonBean.NAME, name);
		List<AnnounceJsonBean> queryBeans = announceJsonBeanOrmDao.query(map);

		// A null result is handled like no match. An empty list skips the loop and reaches the
		// same null return.
		if(queryBeans == null) {
			Logger.w(TAG,"getAnnounceJsonBean时，数据库中为该h5组件的记录:" + namespace + "." + name);
			return null;
		}

		for (AnnounceJsonBean queryBean : queryBeans) {
			return queryBean;
		}

		return  null;
	}
}
