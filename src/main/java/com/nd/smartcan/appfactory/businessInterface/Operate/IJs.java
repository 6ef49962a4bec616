package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;

/**
 * 向 js 注入模块与类的接口。
 */
public interface IJs {
	public void injectJsModule(IJsModule jsModule);

	public void injectClassToJs(String name, Class<? extends IJsNewInstance> cls);
}
