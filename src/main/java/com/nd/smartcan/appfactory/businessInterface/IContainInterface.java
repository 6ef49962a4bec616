package com.nd.smartcan.appfactory.businessInterface;

/**
 * 容纳多个 tab 页面的容器 Activity（如主界面）实现此接口
 */
public interface IContainInterface {
	/**
	 * 容器中是否有该页面对应的 tab
	 * @param pageUrl 页面地址
	 * @return 是否有
	 */
	boolean hasTabPage(String pageUrl);

	/**
	 * 切换到该页面对应的 tab
	 * @param pageUrl 页面地址
	 */
	void goTabPage(String pageUrl);
}
