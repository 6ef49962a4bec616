package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.frame.exception.DaoException;

/**
 * Common contract for the remote and the local-table organization DAOs, which the factory picks
 * between.
 */
public interface OrganizationDao {
	/**
	 * 获取子节点数量
	 * 
	 * @param orgId			组织id
	 * @return				子节点数量
	 */
	public long getSubNodeAmount(long orgId) throws DaoException;
	
	/**
	 * 获取下挂用户数量
	 * @return				下挂用户数量
	 */
	public long getUserAmount(long orgId) throws DaoException ;
	
	/**
	 * 获取一个对象
	 * 
	 * @param orgId			组织id
	 */
	public Organization get(long orgId) throws DaoException ;
}
