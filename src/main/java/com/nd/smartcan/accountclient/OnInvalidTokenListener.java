package com.nd.smartcan.accountclient;

/**
 * 无效的token
 * 
 */
public interface OnInvalidTokenListener {
	/**
	 * token无效
	 */
	void onInvalidToken();
}
