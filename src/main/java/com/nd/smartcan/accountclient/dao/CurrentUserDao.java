package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.CurrentUser;

/**
 * 用户信息存储接口
 */
public interface CurrentUserDao {

	/**
	 * 保存CurrentUser
	 */
	void save(CurrentUser accessGrant);
	
	/**
	 * 获取到CurrentUser
	 */
	CurrentUser get();
	
	/**
	 * 按用户id删除
	 */
	void delete(long accountId);
	
}
