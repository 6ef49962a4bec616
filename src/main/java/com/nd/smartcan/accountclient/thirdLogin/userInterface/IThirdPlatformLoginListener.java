package com.nd.smartcan.accountclient.thirdLogin.userInterface;

/**
 * 第三方登录监听者
 */
public interface IThirdPlatformLoginListener {
    /**
     * 成功回调
     * @param loginInfo 登录信息
     * @param operateFlag 操作标识
     * @param loginParam 登录参数
     */
    void onSuccess(IThirdPlatformLoginInfo loginInfo, int operateFlag, IThirdLoginParam loginParam);

    /**
     * 失败回调
     * @param operateFlag 操作标识
     * @param errorCode 错误码
     * @param loginParam 登录参数
     */
    void onFail(int operateFlag, int errorCode, IThirdLoginParam loginParam);

    /**
     * 取消回调
     * @param operateFlag 操作标识
     * @param loginParam 登录参数
     */
    void onCancel(int operateFlag, IThirdLoginParam loginParam);
}
