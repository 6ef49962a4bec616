/*
 * Decides whether a JavaScript call to a module method is allowed, using a process-wide singleton
 * map from module name joined with API name to a permitted flag. setAccList fills the map and
 * allowAccessMethod reads it. Entries are only added, never removed, so a later list overrides
 * matching keys and keeps all others.
 */
package com.nd.smartcan.appfactory.script.webkit.authorization;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;

import java.util.HashMap;
import java.util.List;

/**
 * Js接口权限控制
 *
 */
public final class JsAccessControlImp implements IJsAccessControl
{
	private static volatile JsAccessControlImp mManager;
	private HashMap<String, Boolean> accMap = null;

	private JsAccessControlImp() {
		accMap = new HashMap<String, Boolean>();
	}

	public static JsAccessControlImp instance() {
		if (null == mManager)
		{
			synchronized (JsAccessControlImp.class)
			{
				if (null == mManager)
				{
					mManager = new JsAccessControlImp();
				}
			}
		}
		return mManager;
	}
	
	/**
	 * 设置权限数据列表
	 */
	public void setAccList(String key, List<AccessBean> jList) {
		Logger.w("JsAccessControlImp", key + "reset setAccList");
		
		if (jList != null) {
			for (AccessBean bean : jList) {
				if (bean.getApis() != null) {
					for (AccessDetailBean item : bean.getApis()) {
						// Keys are plain concatenation: for example, name "x" with api "open"
						// gives "xopen", which allowAccessMethod rebuilds from module plus method.
						accMap.put(bean.getName() + item.getApi(), item.isPermitted());
					}
				}
			}
		}
	}

	@Override
	public boolean allowAccessMethod(String module, String method, String param)
	{
		Boolean permitted = accMap.get(module + method);
		// A missing key means allowed, so only an explicit false denies.
		boolean result = permitted == null || permitted.booleanValue();
		Logger.w("JsAccessControlImp", "check access result is " + result + " [" + module + "] method=[" + method + "] url=" + param); 

		return result;
	}

}
