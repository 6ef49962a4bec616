/*
 * Implements the account proxy with one HTTP call per method through ClientResource, using URLs
 * whose ${UCBaseUrl} and ${user_id} placeholders are filled in by that client. Each method reports
 * a ResourceException under the request's trace id. It then either rethrows the exception or wraps
 * its status and extra error info in an AccountException, as the interface signature requires.
 * Passwords in these requests always pass through encrypt. registerUser builds on
 * registerUserByMobile, and the four-argument sendSMSCodeToUser passes empty strings so that the
 * optional fields are omitted.
 */
package com.nd.smartcan.accountclient.proxy.impl;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.proxy.UCManagerProxy;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.IOException;
import java.util.Map;

/**统一认证UCManager代理实现类。除非拥有UC服务端的相关接口列表Javadoc 请勿擅自调用该类。
 */
public class UCManagerProxyImpl implements UCManagerProxy {

    private static final String TAG = "UCManagerProxyImpl";

    public UCManagerProxyImpl(){}

    @Override
    public boolean resetPassword(String mobile, String password, String mobileCode, String orgName) throws IllegalArgumentException, AccountException {
        // orgName may be null; it is sent only when non-empty.
        if (mobile == null || password == null || mobileCode == null) {
            throw new IllegalArgumentException();
        }
        ClientResource proxy = new ClientResource("${UCBaseUrl}users/password/actions/reset");
        try {
            proxy.addField("mobile", mobile);
            proxy.addField("mobile_code", mobileCode);
            proxy.addField("new_password", encrypt(password));
            if(!TextUtils.isEmpty(orgName)){
            	proxy.addField("org_name", orgName);
            }
                 proxy.put();
        } catch (ResourceException e) {
        	UcExceptionReporterHelper.reportException(proxy.getTraceId(), e);
        	Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
        // Always true on return; any failure leaves as an AccountException instead.
        return true;
    }

	/**
	 * Not part of the interface; the empty strings fail the isEmpty checks, so no session_id,
	 * identify_code or tid is sent.
	 */
	public boolean sendSMSCodeToUser(String mobile, String orgOrRealm, SMSOpType type, String countryCode)
			throws AccountException {
		return sendSMSCodeToUser(mobile, orgOrRealm, type, countryCode,
				"",
				"",
				"");
	}

	@Override
    public boolean sendSMSCodeToUser(String mobile, String orgOrRealm, SMSOpType type, String countryCode,
									 String sessionId,
									 String identifyCode,
									 String tid)
			throws AccountException {
        // Null mobile or type throws an unchecked IllegalArgumentException before any request; an
        // empty orgOrRealm or countryCode is simply omitted.
        if (mobile == null) {
            throw new IllegalArgumentException("mobile can not be null");
        }
		if (type == null) {
			throw new IllegalArgumentException("type can not be null");
		}
        ClientResource proxy = new ClientResource("${UCBaseUrl}smses");
        try {
        	proxy.addField("mobile", mobile);
        	if(!TextUtils.isEmpty(orgOrRealm)){
        		proxy.addField("org_name", orgOrRealm);
        	}
        	
        	if (!TextUtils.isEmpty(countryCode)) {
        		proxy.addField("country_code", countryCode);
        	}
        	
        	// Sends the type's numeric id as a decimal string rather than the enum name.
        	proxy.addField("op_type", String.valueOf(type.id));

			if (!TextUtils.isEmpty(sessionId)) {
				proxy.addField("session_id", sessionId);
			}

			if (!TextUtils.isEmpty(identifyCode)) {
				proxy.addField("identify_code", identifyCode);
			}

			if (!TextUtils.isEmpty(tid)) {
				proxy.addField("tid", tid);
			}

        	proxy.post();
        } catch (ResourceException e) {
        	UcExceptionReporterHelper.reportException(proxy.getTraceId(), e);
        	Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }

        return true;
    }

	@Override
	public LoginResult setCurrentUser(long
			userId) throws ResourceException {
		
		ClientResource proxy = new ClientResource("${UCBaseUrl}users/${user_id}/tokens");
        // The one-argument addField takes a raw body, as in registerUserByMobile, so this posts an
        // empty JSON object.
        proxy.addField("{}");
        // Binds the id as a String here, while updatePassword and updateUserInfo bind a Long.
        proxy.bindArgument("user_id", String.valueOf(userId));
        try {
        	return proxy.post(LoginResult.class);
		} catch (ResourceException e) {
			UcExceptionReporterHelper.reportException(proxy.getTraceId(), e);
        	throw e;
        }
	}

	/**
	 * Request failures already arrive as AccountException from registerUserByMobile; a
	 * ResourceException caught here is wrapped the same way.
	 */
	@Override
	public User registerUser(Map<String, Object> map) throws IllegalArgumentException, AccountException{
		try {
			String userString = registerUserByMobile(map);
			return ClientResourceUtils.stringToObj(userString, User.class);
		} catch (ResourceException e) {
			Logger.w(TAG, "registerUser:" + e.getMessage());
			throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
		}
	}

	@Override
	public String registerUserByMobile(Map<String, Object> map) throws IllegalArgumentException, AccountException {
		
		String userJSONString = null;
		try {
			// A map that cannot be serialized gives an IllegalArgumentException wrapping the
			// IOException, before any request is made.
			userJSONString = JsonUtils.map2jsonStr(map);
		} catch (IOException e) {
			Logger.w(TAG, "registerUser:" + e.getMessage());
			throw new IllegalArgumentException(e);
		}
		
		// auto_login=true is sent as a query parameter, and the response body text is returned
		// unparsed to the caller.
		ClientResource clientResource = new ClientResource("${UCBaseUrl}users?auto_login=true");
		try {
			clientResource.addField(userJSONString);
			// The uc-coll header value comes from UCUtil using the application context.
			clientResource.addHeader("uc-coll",UCUtil.getUcColl(AppContextUtils.getContext()));
			return clientResource.post();
		} catch (ResourceException e) {
			UcExceptionReporterHelper.reportException(clientResource.getTraceId(), e);
			Logger.w(TAG, "" + e.getMessage());
			throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
		}
	}

	@Override
	public LoginResult updatePassword(long userId, String oldPassword,
			String newPassword) throws IllegalArgumentException,
			ResourceException {
		
		// Only null is rejected; empty passwords are still encrypted and sent.
		if (oldPassword == null || newPassword == null) {
            throw new IllegalArgumentException();
        }
		ClientResource proxy = new ClientResource("${UCBaseUrl}users/${user_id}/password/actions/modify");
        proxy.bindArgument("user_id", Long.valueOf(userId));
        proxy.addField("old_password", encrypt(oldPassword));
        proxy.addField("new_password", encrypt(newPassword));
        try {
			// The body is converted by LoginResultConverter; failures are rethrown unchanged
			// because the interface declares ResourceException.
			return (LoginResult) proxy.put(new LoginResult.LoginResultConverter());
		} catch (ResourceException e) {
			UcExceptionReporterHelper.reportException(proxy.getTraceId(), e);
			throw e;
		}
	}

	@Override
	public User updateUserInfo(long userId, String userInfoJsonString)
			throws ResourceException {
		
		ClientResource proxy = new ClientResource("${UCBaseUrl}users/${user_id}");
        proxy.bindArgument("user_id", Long.valueOf(userId));
        // The JSON string is sent as the PATCH body without any check, and the response is parsed
        // into a User.
        proxy.addField(userInfoJsonString);
        try {
			return proxy.patch(User.class);
		} catch (ResourceException e) {
			UcExceptionReporterHelper.reportException(proxy.getTraceId(), e);
			throw e;
		}
	}

	@Override
	public String encrypt(String password){
		// Every password field sent by this class goes through this salted MD5 helper.
		return UCUtil.encryptMD5WithSalt(password);
	}

	@Override
	public void updateMobile(long userId, String newMobile, String newMobileCode, String countryCode, String password) throws IllegalArgumentException, AccountException {
	        if (newMobile == null || newMobileCode == null) {
	            throw new IllegalArgumentException();
	        }
	        
	        // The id is concatenated into the URL instead of bound, for example userId 42 gives
	        // ${UCBaseUrl}users/42/mobile.
	        String api_url_update_mobile = "${UCBaseUrl}users/" + userId + "/mobile";
			ClientResource clientResource = new ClientResource(api_url_update_mobile);
			
			clientResource.addField("new_mobile", newMobile);
	        clientResource.addField("mobile_code", newMobileCode);
	        
	        if (!TextUtils.isEmpty(countryCode)) {
	        	clientResource.addField("country_code", countryCode);
	        }
	        
	        // A null or empty password is omitted; otherwise it is encrypted like the other
	        // password fields.
	        if (!TextUtils.isEmpty(password)) {
	        	clientResource.addField("password", encrypt(password));
	        }
	        
	        try {
	        	clientResource.put();
			} catch (ResourceException e) {
				UcExceptionReporterHelper.reportException(clientResource.getTraceId(), e);
				Logger.w(TAG, "updateMobile:" + e.getMessage());
	            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
			}
	}
}
