package com.nd.paysdk;

/**
 * @hide
 */
public interface CallBack {
	/**
	 * 回调接口
	 */
	public void callback();
}
