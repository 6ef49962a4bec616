package com.nd.smartcan.accountclient.core;

/**
 * 设置用户昵称被代理的接口
 */
public interface UserNicknameProxy {
	/**
	 * @param userInfo 用户信息
	 * @return 代理对象所获的的昵称
	 */
	public String getNickName(User userInfo);
}
