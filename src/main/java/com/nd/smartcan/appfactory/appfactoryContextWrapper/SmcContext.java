/*
 * Adapts an Android Context and a component id to the JS bridge's INativeContext contract. Success
 * and failure results are forwarded to an IJsCallBack supplied through setJsCallBack. Listener,
 * notify and object-storage calls are ignored, and the activity and container lookups return null.
 * The only value it resolves is the data_path key, which is built from MafFileUtil.getSDPath().
 */
package com.nd.smartcan.appfactory.appfactoryContextWrapper;

import android.content.Context;

import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.commons.util.helper.MafFileUtil;
import com.nd.smartcan.frame.js.IActivityProxy;
import com.nd.smartcan.frame.js.IContainerProxy;
import com.nd.smartcan.frame.js.INativeContext;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * JS桥上下文类，实现对{@link INativeContext}扩展。
 *
 */
public final class SmcContext implements INativeContext {
	/**
	 * 这里直接持有Context非常危险，因此应该持有一个WeakReference<Activity>来替代，有时候干脆只能持有ApplicationContext
	 */
	private Context context;

	/**
	 * Identifier of the component this bridge context serves; it stays null when the
	 * single-argument constructor is used.
	 */
	private String componentId;

	/**
	 * js 回调执行类
	 */
	private IJsCallBack jsCallBack;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param componentId
	 *            组件id
	 */
	public SmcContext(Context context, String componentId) {
		this.context = context;
		this.componentId = componentId;
	}

	/**
	 * 设置js回调执行的类
	 * 
	 * @param jsCallBack
	 *            {@link IJsCallBack}
	 */
	public void setJsCallBack(IJsCallBack jsCallBack) {
		// Must be called before any success or fail call, since those methods dereference
		// jsCallBack directly.
		this.jsCallBack = jsCallBack;
	}

	/**
	 * 禁止调用此函数
	 * 
	 * @deprecated
	 * @param context
	 *            上下文对象
	 */
	public SmcContext(Context context) {
		this.context = context;
	}

	/**
	 * 组件Id
	 * 
	 * @deprecated
	 */
	public String getComponentId() {
		return this.componentId;
	}

	/**
	 * 组件Id
	 * 
	 * @deprecated
	 */
	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public Context getContext() {
		return context;
	}

	public IActivityProxy getActivity() {
		// SmcContext提供不了IActivityProxy
		return null;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public IContainerProxy getContainer() {
		return null;
	}

	/**
	 * Only the exact key data_path yields a value: the SD path with a trailing file separator
	 * appended. Any other key returns null, and a null key throws NullPointerException because
	 * equals is called on it.
	 */
	public Object getValue(String key) {
		if (key.equals("data_path")) {
			return MafFileUtil.getSDPath() + File.separator;
		}
		return null;
	}

	public void putContextObjectMap(Map<String, Object> contextObjectMap) {

	}

	public void putContextObject(String key, Object contextObject) {
	}

	/**
	 * Listener and notify results are discarded; only success and fail reach the callback.
	 */
	public void callListener(JSONObject result) throws IllegalStateException {
		// do nothing
	}

	public void callListener(String result) throws IllegalStateException {
		// do nothing
	}

	public void fail(JSONObject result) throws IllegalStateException {
		jsCallBack.fail(result);
	}

	public void fail(String result) throws IllegalStateException {
		jsCallBack.fail(result);
	}

	public void notify(JSONObject result) throws IllegalStateException {
		// do nothing
	}

	public void notify(String result) throws IllegalStateException {
		// do nothing
	}

	public void success(JSONObject result) throws IllegalStateException {
		jsCallBack.success(result);
	}

	public void success(String result) throws IllegalStateException {
		jsCallBack.success(result);
	}

}
