/*
 * Binds one target object and forwards the JS SDK calls to it by method name through
 * InvokeJsMethodUtils. Sync calls return the result and async calls report through the given
 * callback, so each instance serves its own target.
 */
package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.appfactory.utils.InvokeJsMethodUtils;

import org.json.JSONObject;

public class MulInstanceDelegateImp implements IMulInstanceDelegate {
	private Object target;

	public MulInstanceDelegateImp(Object object) {
		this.target = object;
	}

	@Override
	public Object invokeJsSDKSync(SmcContext smcContext, String methodName, JSONObject paras) {
		return InvokeJsMethodUtils.invokeMethodSync(smcContext, methodName, target, paras);
	}

	@Override
	public void invokeJsSDKAsync(SmcContext smcContext, String methodName, JSONObject paras, IJsCallBack ninteractive) {
		InvokeJsMethodUtils.invokeMethodAsyn(smcContext, methodName, target, paras, ninteractive);
	}
}
