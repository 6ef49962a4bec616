package com.nd.smartcan.appfactory.businessInterface;

import android.content.Context;

/**
 * 带有context的Runnable类：在回调函数中将会被提供一个context对象。
 *
 */
public interface IRunnableWithContext {
	/**
	 * 回调函数将会被提供一个context。
	 * @param context 上下文对象。
	 */
    void call(Context context);
}
