package com.nd.smartcan.accountclient;

import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * login interface
 *
 */
public interface Login {
	/**
	 * 登录
	 *
	 * @param strConvertedPara 登录请求参数
	 * @param options 登录选项, 可以为 null
	 * @return 登录结果
	 * @throws ResourceException 资源异常
	 */
	LoginResult login(String strConvertedPara, LoginOptions options) throws ResourceException;
	
}
