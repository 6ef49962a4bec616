package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;

/**
 * 功能性接口，定义了一些公共功能，这些功能对应了AppFactory中的一些功能。
 *
 */
public interface ITool {
	/**
	 * 判断某个URL是否可用。
	 * @param urlString URL
	 * @return 是否可用。
	 */
	public boolean urlAvailable(String urlString);
	
	/**
	 * 判断组件是否存在
	 * @param componentName 组件ID
	 * @return 组件是否存在
	 */
	public boolean componentExist(String componentName);
	
	/**
	 * 获取指定模块的数据目录
	 * @param moduleenName 模块名字
	 * @return 数据目录
	 */
	public String getDataDir(String moduleenName);
	
	/**
	 * 注册Activity生命周期观察者
	 * @param observer 生命周期观察者
	 * @return 是否成功
	 */
	public boolean registerLifeCycleObserver(IActivityLifeCycle observer);
	
	/**
	 * 注册Activity生命周期观察者
	 * @param observer 生命周期观察者
	 * @param isCommon 是否通用，true为通用(开放给外部进行使用),false为子组件使用
	 * @return 是否成功
	 */
	public boolean registerLifeCycleObserver(IActivityLifeCycle observer, boolean isCommon);
	
	/**
	 * 取消Activity生命周期观察者
	 * @param observer 生命周期观察者
	 * @return 是否成功
	 */
	public boolean unRegisterLifeCycleObserver(IActivityLifeCycle observer);
	
	/**
	 * 组件登录后的回调。
	 * 
	 * @param uid 登录用户的 id
	 * @param callback 回调
	 */
	public void afterLogin(long uid, SkinLoadListener callback);
	
}
