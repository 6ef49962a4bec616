/*
 * Process-wide factory that picks a locally synced ("increment") or remote DAO for organizations,
 * org nodes and users. The no-argument methods choose increment only when both the local and
 * synchronized flags are true. Org node and user creation can be replaced through setNewDao;
 * UcNewDao is used when no replacement is set or when the replacement throws.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 实现数据缓存的Dao层工厂实现类
 */
public final class UCDaoFactory {
	
	private static final String TAG = "UCDaoFactory" ;
	private static UCDaoFactory mInstance = null;
	
	/**
	 * With these defaults (local false, synchronized true), the no-argument methods create remote
	 * DAOs until withLocal(true) is called.
	 */
	private boolean mIsLocal = false ;
	private boolean mSynchronized = true ;
	private NewDao mNewDao ;
	private NewDao mDefaultNewDao = new UcNewDao() ;
	
	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static UCDaoFactory getInstance() {
		if (null == mInstance) {
			mInstance = new UCDaoFactory() ;
		}
		return mInstance ;
	}
	
	private UCDaoFactory() {}
	
	public UCDaoFactory withLocal(boolean isLocal) {
		mIsLocal = isLocal ;
		return this ;
	}
	
	public UCDaoFactory withSynchronized(boolean isSynchronized) {
		Logger.d(TAG, "withSynchronized = " + isSynchronized) ;
		mSynchronized = isSynchronized ;
		return this ;
	}
	
	public OrganizationDao newOrganizationDao() {
		// For example, withLocal(true) with synchronized left true gives
		// OrganizationIncrementCacheDao. Organization DAOs are never routed through NewDao.
		return newOrganizationDao(mIsLocal && mSynchronized) ;
	}
	public OrganizationDao newOrganizationDao(boolean isIncrement) {
		return isIncrement? new OrganizationIncrementCacheDao() : new OrganizationCacheDao() ;
	}
	
	public boolean isSynchronized() {
		return mSynchronized ;
	}
	
	public boolean isLocal() {
		Logger.d(TAG, "isLocal=" + mIsLocal) ;
		return mIsLocal ;
	}
	
	public OrgNodeDao newOrgNodeDao() {
		return newOrgNodeDao(mIsLocal && mSynchronized) ;
	}
	
	public OrgNodeDao newOrgNodeDao(boolean isIncrement) {
		// An exception from the custom factory is logged and the default is used instead, so this
		// method always returns a DAO from one of the two.
		if (null != mNewDao) {
			try {
				return mNewDao.newOrgNodeDao(isIncrement) ;
			} catch (Exception e) {
				Logger.w(TAG, "mNewDao.newOrgNodeDao:"+e.getMessage()) ;
			}
		}
		return mDefaultNewDao.newOrgNodeDao(isIncrement) ;
	}

	public UserDao newUserDao() {
		return newUserDao(mIsLocal && mSynchronized) ;
	}
	
	public UserDao newUserDao(boolean isIncrement) {
		if (null != mNewDao) {
			try {
				return mNewDao.newUserDao(isIncrement) ;
			} catch (Exception e) {
				Logger.w(TAG, "mNewDao.newUserDao:"+e.getMessage()) ;
			}
		}
		return mDefaultNewDao.newUserDao(isIncrement) ;
	}

	/**
	 * 设置自定义新建接口
	 */
	public void setNewDao(NewDao d) {
		mNewDao = d;
	}
	
	public interface NewDao {
		/**
		 * 获取UserDao
		 */
		public UserDao newUserDao(boolean isIncrement) ;

		/**
		 * 获取OrgNodeDao
		 */
		public OrgNodeDao newOrgNodeDao(boolean isIncrement) ;
	}
	
	/**
	 * UC默认设置
	 */
	public class UcNewDao implements NewDao {
		@Override
		public UserDao newUserDao(boolean isIncrement) {
			return isIncrement? new UserIncrementCacheDao() : new UserCacheDao();
		}
		
		@Override
		public OrgNodeDao newOrgNodeDao(boolean isIncrement) {
			return isIncrement? new OrgNodeIncrementCacheDao() : new OrgNodeCacheDao() ;
		}
	}
}
