/*
 * Builds the platform-specific login handler from a login parameter. Implementations are
 * registered per platform type with ThirdPlatformAuthFactoryManager and may reject bad parameters
 * with ErrorParamException.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformAuthBase;

public interface IThirdPlatformAuthFactory {

    /**
     * 获取第三方登录处理者
     * @param loginParam 登录参数
     * @return 第三方登录处理者的实例对象
     * @throws ErrorParamException 参数错误
     */
    IThirdPlatformAuthBase getThirdLoginHandler(IThirdLoginParam loginParam) throws ErrorParamException;
}
