/*
 * Defines the account-changing calls made against the UC service. Server errors surface either as
 * AccountException or as ResourceException, depending on each signature. Bad input is rejected
 * with IllegalArgumentException where that is declared. encrypt is exposed so that callers hash
 * passwords the same way the implementation does before sending them.
 */
package com.nd.smartcan.accountclient.proxy;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

public interface UCManagerProxy {

	/**
	 * In UCManagerProxyImpl, countryCode and password are optional and are left out of the request
	 * when empty.
	 */
	public void updateMobile(long userId, String newMobile, String newMobileCode, String countryCode, String password) throws IllegalArgumentException, AccountException; 
	/**
	 * 更新用户信息
	 * @param userId 用户
	 * @param userInfoJsonString 用户JSON
	 * @return 用户信息
	 * @throws ResourceException
	 */
	public User updateUserInfo(long userId, String userInfoJsonString) throws ResourceException;

	public LoginResult updatePassword(long userId, String oldPassword, String newPassword)
			throws IllegalArgumentException, ResourceException;

	/**
	 * Returns the raw response text; registerUser is the variant that converts it into a User.
	 */
	public String registerUserByMobile(Map<String, Object> map) throws IllegalArgumentException, AccountException;

	public User registerUser(Map<String, Object> map) throws IllegalArgumentException, AccountException;

	public boolean resetPassword(String mobile, String newPassword, String mobileCode, String orgName)
			throws IllegalArgumentException, AccountException;

	/**
	 * @param sessionId 可为null
	 * @param identifyCode 可为null
	 * @param tid
	 * @return
	 * @throws AccountException
	 */
	public boolean sendSMSCodeToUser(String mobile, String realm, SMSOpType type, String countryCode,
			String sessionId,
			String identifyCode,
			String tid)
			throws AccountException;
	
	/**
	 * Posts to the user's tokens endpoint and returns the resulting LoginResult for that user id.
	 */
	public LoginResult setCurrentUser(long userId) throws ResourceException;

	public String encrypt(String password);

}
