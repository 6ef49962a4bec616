package com.nd.smartcan.accountclient;

/**
 * 游客权限校验
 * 
 */
public interface OnGuestListener {
	/**
	 * 游客无权限
	 */
	void onGuestAccessDenied();
}
