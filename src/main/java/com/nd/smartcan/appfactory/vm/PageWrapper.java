/*
 * Holds the class name of a target page and its string parameters, and turns them into an explicit
 * Intent whose extras are those parameters. Parameters come from a PageUri at construction or from
 * the setters, all of which merge into a map that is created when first needed. A separate Intent
 * can also be stored and read back.
 */
package com.nd.smartcan.appfactory.vm;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PageWrapper {
	private HashMap<String, String> params = null;  // 跳转到目标页面时的参数
	private String mClassName;
	
	private Intent intent;
	
	@Deprecated
	public PageWrapper(String className) {
		mClassName = className;
	}
	
	/**
	 * @param className 目标页面类名
	 * @param pageUri 页面URI，其参数会被带入
	 */
	public PageWrapper(String className, PageUri pageUri) {
		mClassName = className;
		if (pageUri != null) {
		    // Even if the PageUri has no parameters, setParamMap still creates an empty map here.
		    setParamMap(pageUri.getParam());
		}
	}
	
	public final String getClassName() {
		return mClassName;
	}
	
	public final void setParam(String key, String value){
		if (this.params == null) {
			this.params = new HashMap<String, String>();
		}
		this.params.put(key, value);
	}
	
	public final String getParam(String key){
		String value = null;
		if (this.params != null) {
			value = this.params.get(key);
		}
		return value;
	}
	/**
	 * 将Map类型参数设置进来
	 * @param param
	 */
	public final void setParam(HashMap<String, String> param) {
	    setParamMap(param);
	}
	
	/**
     * 将Map类型参数设置进来
     * @param param
     */
    public final void setParamMap(Map<String, String> param) {
        // The map is created even for a null argument, so getParam returns non-null after any call
        // here.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (param != null) {
            params.putAll(param);
        }
    }
	
	public final HashMap<String, String> getParam() {
		return params;
	}
	
	/**
	 * 根据参数传递的context和className,构建出Intent对象
	 * @param context
	 * @return
	 */
	public Intent getIntent(Context context) {
		Intent intent = null;
		// Returns null instead of throwing when the context or the class name is missing.
		if (context == null || mClassName == null) {
			return intent;
		}
		intent = new Intent();
		intent.setClassName(context, mClassName);
		
		if (this.params != null && !this.params.isEmpty()) {
			for (String key : this.params.keySet()) {
				String value = this.params.get(key);
				// Each parameter becomes a String extra under the same key.
				intent.putExtra(key, value);
			}
		}
		
		return intent;
	}
	
	/**
	 * Returns only what setIntent stored, or null; unlike getIntent(Context), it builds nothing.
	 */
	public Intent getIntent(){
		if(null == intent){
		}
		return intent;
	}
	
	public void setIntent(Intent intent){
		this.intent = intent;
	}
	
}
