package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.frame.js.IJsModule;

/**
 * H5 容器相关接口：js 模块、WebView 菜单与观察者。
 */
public interface IH5 {
	public void registerScriptMethod(IJsModule iJsScript);

	public void registerWebViewMenu(IWebViewMenuItem iWebViewMenuItem);

	public void unRegisterWebViewMenu(String who, String menuId);

	public boolean regiesterWebviewObserver(String who, WebviewObserver webViewObserver);

	public boolean unRegiesterWebviewObserver(String who);
}
