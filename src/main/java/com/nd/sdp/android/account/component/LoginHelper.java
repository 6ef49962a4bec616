/*
 * Process-wide entry point for login. init chooses one LoginService implementation from the login
 * type and stores it, and the other public methods forward to that service. init must therefore
 * run before any of them, or they dereference a null mLoginService.
 */
package com.nd.sdp.android.account.component;

import android.content.Context;

import com.nd.hy.androd.cache.log.facade.CacheLogger;
import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.android.account.component.service.AucLoginService;
import com.nd.sdp.android.account.component.service.CompateLoginService;
import com.nd.sdp.android.account.component.service.UCLoginService;

public class LoginHelper {
    private static LoginHelper mInstance;
    private LoginService mLoginService;


    private LoginHelper() {
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static LoginHelper getInstance() {
        if (mInstance == null) {
            mInstance = new LoginHelper();
        }
        return mInstance;
    }

    /**
     * @param context    上下文
     * @param loginType  登陆类型
     * @param aucConfig  auc属性实体类
     * @param orgName    组织名
     * @param isLogDebug 是否开启Log打印(认证模块使用)
     */
    public void init(Context context, LoginType loginType, AucConfig aucConfig, String orgName, boolean isLogDebug) {
        CacheLogger.init(context);
        if (mInstance == null) {
            mInstance = getInstance();
        }
        // Each call builds a new service and replaces the previous one, so a callback set on the
        // old service is no longer used.
        initLoginService(context, loginType, aucConfig, orgName, isLogDebug);
    }

    private void initLoginService(Context context, LoginType loginType, AucConfig aucConfig, String orgName, boolean isLogDebug) {
        // UC needs only orgName. AUC and every other type need aucConfig and initialize
        // HyAuthModule first, or a RuntimeException is thrown.
        if (loginType != LoginType.UC) {
            if (aucConfig == null) {
                throw new RuntimeException("LoginHelper init failed,config can't is null");
            }
            // appId must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException otherwise.
            HyAuthModule.INSTANCE.init(AppContext.getAppContext(), Integer.valueOf(aucConfig.getAppId()), aucConfig.getAppClient(), isLogDebug);
            if (loginType==LoginType.AUC) {
                mLoginService = new AucLoginService(aucConfig, context);
            }else{
                // Any type other than UC or AUC gets CompateLoginService, which is the only
                // AUC-based choice that also receives orgName.
                mLoginService= new CompateLoginService(aucConfig,context,orgName);
            }
        } else {
            mLoginService =new UCLoginService(orgName);
        }
    }


    public void setCallback(LoginCallback callback) {
        // With UCLoginService this also turns on session-bound login, because its setCallback sets
        // isNeedCreateSession.
        mLoginService.setCallback(callback);
    }

    /**
     * 登陆
     * @param name 用户名
     * @param pwd 密码
     * @param verifyCode 验证码
     */
    public void login(String name,String pwd,String verifyCode){
        mLoginService.login(name,pwd,verifyCode);
    }
    /**
     * 设置使用UC时是否需要创建新session
     */
    public void neetCreateUCSession(boolean isNeedCreate){
        mLoginService.setNeedCreateSession(isNeedCreate);
    }
    /**
     * 刷新验证码
     */
    public void reShowIdentifyCode(){
        mLoginService.updateIdentifyCode();
    }

}
