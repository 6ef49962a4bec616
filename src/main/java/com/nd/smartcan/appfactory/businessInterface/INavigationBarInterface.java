package com.nd.smartcan.appfactory.businessInterface;

import org.json.JSONObject;

/**
 * 组件中获取ActionBar交互接口
 * 
 */
public interface INavigationBarInterface {
	
	/**
	 * 动态设置菜单是否可见
	 * @param jsonObject 菜单可见性设置
	 */
	void setMenuVisible(JSONObject jsonObject);
	
	/**
	 * 设置导航栏
	 * @param visible 是否可见
	 */
	void setNavigationBar(boolean visible);
	
	/**
	 * 获取导航栏菜单
	 * @return 导航栏菜单
	 */
	String getNavigationBarMenus();
}
