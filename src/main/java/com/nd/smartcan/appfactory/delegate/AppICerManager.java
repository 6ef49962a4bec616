/*
 * Holds the single IAppCertificate that AppCertUtils uses for its signature check. The manager is
 * a singleton created on first use by double-checked locking on a volatile field. Registration is
 * first-come: the first call with a non-empty module name stores the certificate, and later calls
 * are ignored.
 */
package com.nd.smartcan.appfactory.delegate;

import android.text.TextUtils;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.core.restful.LogHandler;

public final class AppICerManager {
	private volatile static AppICerManager mManager;
	private IAppCertificate mICertificate;

	public static AppICerManager instance() {
		if (mManager == null) {
			synchronized (AppICerManager.class) {
				if (mManager == null) {
					mManager = new AppICerManager();
				}
			}
		}
		return mManager;
	}

	public IAppCertificate getICertificate() {
		return mICertificate;
	}

	private AppICerManager() {}

	/**
	 * The traced time is now minus app start minus the provider span. For example, app start 1000,
	 * now 1800 and a provider span of 1200 to 1500 give 500. It is recorded on every call,
	 * including rejected ones.
	 */
	public void setICertificate(String moduleName, IAppCertificate ict) {
		//任务完成统计时间
		DataCollection.stopMethodTracing(null, "appFactoryPerformance","app_life_timeend_attachBaseContext",
				(System.currentTimeMillis()-AppCertUtils.getBeginTimeMills()
						-(AppCertUtils.getProviderEndTimeMills()-AppCertUtils.getProviderBeginTimeMills()))+"");
		
		if (TextUtils.isEmpty(moduleName)) {
			return;
		}
		if (mICertificate != null) {
			LogHandler.i("UcComManager", " 已经注册ct-----------------不能重复注册");
			return;
		}
		
		LogHandler.i("UcComManager", moduleName + " 注册了ct代理-----------------");
		// A null ict is stored as given, which leaves the slot open for a later call.
		mICertificate = ict;
	}

}
