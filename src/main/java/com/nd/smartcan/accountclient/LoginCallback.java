package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.AccountException;

/**
 * 监听登陆结果的接口类
 */
public interface LoginCallback {

    /**
     * 登陆成功
     * @param user 当前用户信息
     */
	public void onSuccess(CurrentUser user);

    /**
     * 登陆失败
     * @param e 异常信息
     */
	public void onFailed(AccountException e);
	
	/**
	 * 登陆操作取消
	 */
	public void onCanceled();
}
