package com.nd.smartcan.accountclient.thirdLogin.userInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;

/**
 * 第三方登录处理
 */
public interface IThirdPlatformAuthBase {

    /**
     * 处理意图
     * @param activity 上下文
     * @param param 参数
     */
    void handleIntent(Activity activity, IThirdLoginParam param);

    /**
     * 应用授权回调
     * @param reqCode 请求码
     * @param resultCode 结果码
     * @param data 事件
     */
    void authorizeCallBack(int reqCode, int resultCode, Intent data);

    /**
     * 发起登录认证
     * @param activity 上下文
     * @param listener 监听器
     * @throws ErrorParamException 参数错误异常
     */
    void doAuth(Activity activity, IThirdPlatformLoginListener listener) throws ErrorParamException;

    /**
     * 退出登录
     * @param context 上下文
     * @param loginInfo 登录信息
     * @param listener 监听器
     * @throws ErrorParamException 参数错误异常
     */
    void doLogout(Context context, IThirdPlatformLoginInfo loginInfo, IThirdPlatformLoginListener listener)
            throws ErrorParamException;

    /**
     * 退出登录同步调用
     * @param context 上下文
     * @param loginInfo 登录信息
     * @return 结果码
     */
    int doLogoutSync(Context context, IThirdPlatformLoginInfo loginInfo);

    /**
     * 授权后获取用户信息
     * @param context 上下文
     * @return 用户信息
     */
    IThirdPlatformUserInfo getUserInfoAfterAuth(Context context);

    /**
     * 获取登录信息
     * @return 登录信息
     */
    IThirdPlatformLoginInfo getLoginInfo();

    /**
     * 回收
     */
    void recycle();

}
