package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;

import org.json.JSONObject;

/**
 * Used to define the JsSDK API invode.
 *
 */
public interface IMulInstanceDelegate {

	/** Invoke sync method by method name */
	public Object invokeJsSDKSync(SmcContext smcContext, String methodName, JSONObject paras);

	/** Invoke async method by method name */
	public void invokeJsSDKAsync(SmcContext smcContext, String methodName, JSONObject paras, IJsCallBack ninteractive);

}
