package com.nd.smartcan.appfactory.businessInterface;

import android.view.View;

/**
 * 底层maincom需要的业务接口定义
 *
 */
public interface IMaincomInjectInterface extends IContainInterface {
	
	/**
	 * 获取主界面上tabBar
	 * @return tabBar
	 */
	View getTabBar();
}
