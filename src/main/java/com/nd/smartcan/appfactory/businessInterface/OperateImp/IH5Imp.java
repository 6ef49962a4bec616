/*
 * Forwards JavaScript bridge modules, web view menu items and web view observers to the
 * JsBridgeManager singleton. Before each call it checks only the menu id or the observer's owner.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.businessInterface.Operate.IH5;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;

public class IH5Imp implements IH5 {

	private final String TAG = "IH5Imp";
	
	/**
	 * 注册一个js方法
	 * @param iJsScript 所有的js bridge 都要继承这个接口
	 */
	@Override
	public void registerScriptMethod(IJsModule iJsScript) {
		JsBridgeManager.getInstance().registerJsBirdge(iJsScript);
	}

	/**
	 * 注册一个菜单项，菜单id不能为空
	 * @param iWebViewMenuItem
	 */
	@Override
	public void registerWebViewMenu(IWebViewMenuItem iWebViewMenuItem) {
		// A null item is ignored silently, while a non-null item whose id is null or only
		// whitespace throws IllegalStateException before registration.
		if (null != iWebViewMenuItem) {
			String id = iWebViewMenuItem.getMenuId();
			if (null == id || id.trim().length() == 0) {
				throw new IllegalStateException("注册的菜单id不能为空");
			}
			JsBridgeManager.getInstance().regiesterMenu(iWebViewMenuItem);
		}
	}

	/**
	 * 取消注册一个菜单项
	 * @param who
	 * @param menuId
	 */
	@Override
	public void unRegisterWebViewMenu(String who, String menuId) {
		// Only menuId is validated; who is passed on even when it is null.
		if (null == menuId || menuId.trim().length() == 0) {
			throw new IllegalStateException("取消注册的菜单id不能为空");
		}
		Logger.w(TAG, "取消js的注册菜单who " + who +" menuId是" + menuId);
		JsBridgeManager.getInstance().unRegiesterMenu(who, menuId);
	}

	@Override
	public boolean regiesterWebviewObserver(String who, WebviewObserver webViewObserver) {
		// A null or empty who returns false without reaching JsBridgeManager; otherwise the
		// manager's result is returned.
		if (TextUtils.isEmpty(who)) {
			return false;
		}
		return JsBridgeManager.getInstance().regiesterWebviewObserver(who, webViewObserver);
	}

	@Override
	public boolean unRegiesterWebviewObserver(String who) {
		// Removal uses the same owner check as registration and returns what JsBridgeManager
		// returns.
		if (TextUtils.isEmpty(who)) {
			return false;
		}
		return JsBridgeManager.getInstance().unRegiesterWebviewObserver(who);
	}
	
	

}
