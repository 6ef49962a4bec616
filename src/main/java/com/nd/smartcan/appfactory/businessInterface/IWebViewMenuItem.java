package com.nd.smartcan.appfactory.businessInterface;

import android.graphics.drawable.Drawable;

import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;

/**
 * IWebview所要添加的Menu对象
 * 
 */

public interface IWebViewMenuItem {

	/** 返回menuId */
	String getMenuId();

	/** 抽象方法，加载菜单名称资源id */
	String getMenuNameResourceId();

	/** 返回菜单Icon */
	Drawable getMenuIcon();

	/** 返回菜单附加信息 */
	String getExtendMsg();

	/** 获得菜单按钮类型 */
	WebViewConst.MenuType getType();

	/** 获得回调名 */
	String getCallbackEventName();

	/** 获得点击事件名 */
	String getClickEventName();

}
