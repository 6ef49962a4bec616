package com.nd.smartcan.appfactory.businessInterface;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;

import org.json.JSONObject;

/**
 * JS SDK 调用执行接口
 *   
 *
 */
public interface InewInstance {
	/**
	 * 同步执行Javascipt调用SmcxJavaSDK的具体方法
	 * @param smcContext JS桥上下文
	 * @param serviceId 组件id
	 * @param method 组件调用方法
	 * @param jsonParams 调用参数
	 * @return 返回执行结果
	 */
	Object invokeJsSDKSync(final SmcContext smcContext,  String serviceId, String method, JSONObject jsonParams);
	
	/**
	 * 异步执行Javascipt调用SmcxJavaSDK的具体方法
	 * @param smcContext JS桥上下文
	 * @param serviceId 组件id
	 * @param method 组件调用方法
	 * @param jsonParams 组件调用参数
	 * @param jsCallBack js回调接口
	 */
	void invokeJsSDKAsync(final SmcContext smcContext,final String serviceId, final String method, JSONObject jsonParams, IJsCallBack jsCallBack);
}
