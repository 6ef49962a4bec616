package com.nd.smartcan.appfactory.businessInterface;

/**
 * 带有Icon资源名的WebView菜单项
 * 
 */
public interface IWebViewMenuItemWithIcon extends IWebViewMenuItem {

	/** 返回menuIcon的资源名称 */
	public String getMenuIconResName();

}
