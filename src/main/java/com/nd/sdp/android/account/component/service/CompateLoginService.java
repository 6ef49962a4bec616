/*
 * Combines two inner services into one login flow. login starts on UC. A wrong password makes UC
 * call onUCloginPWDError, which switches to AUC. When AUC succeeds it calls
 * onAucLoginSuccessCallback, which logs into UC again. mUseAucVerifyCode records which service
 * currently owns the captcha, so login and updateIdentifyCode go to the same one.
 */
package com.nd.sdp.android.account.component.service;

import android.content.Context;

import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginService;

/**
 * UC 与 AUC 兼容登录：先走 UC；UC 报密码不正确时改走 AUC；
 * AUC 登录成功（账号已同步到 UC）后再走一次 UC
 */
public class CompateLoginService extends LoginService implements UCLoginService.OnUCLoginPWDErrorCallback,
        AucLoginService.OnAucLoginSuccessCallback {
    private final UCLoginService mUCLoginService;
    private final AucLoginService mAucLoginService;
    /**
     * True while AUC is the active path; set on the UC password error and cleared on AUC success
     * or whenever a login falls back to UC.
     */
    private boolean mUseAucVerifyCode;

    public CompateLoginService(AucConfig aucConfig, Context context, String orgName) {
        // Passing this wires both fallback callbacks back into this class.
        mUCLoginService = new UCLoginService(orgName, this);
        mAucLoginService = new AucLoginService(aucConfig, context, this);
    }

    @Override
    public void setCallback(LoginCallback callback) {
        super.setCallback(callback);
        mUCLoginService.setCallback(callback);
        mAucLoginService.setCallback(callback);
    }

    @Override
    public void setNeedCreateSession(boolean isNeedCreateSession) {
        super.setNeedCreateSession(isNeedCreateSession);
        // Only UC receives the session flag; the AUC service is not told.
        mUCLoginService.setNeedCreateSession(isNeedCreateSession);
    }

    @Override
    protected void login(String name, String password, String verifyCode) {
        // AUC 已要求验证码时，带着验证码继续走 AUC
        if (mUseAucVerifyCode && mAucLoginService.isAucVerifyIamge()) {
            mAucLoginService.login(name, password, verifyCode);
        } else {
            // Every other case resets to UC; for example, if AUC has no captcha pending, a retry
            // starts over from UC.
            mUseAucVerifyCode = false;
            mUCLoginService.ucLogin(name, password, verifyCode, false);
        }
    }

    @Override
    protected void updateIdentifyCode() {
        if (mUseAucVerifyCode) {
            mAucLoginService.updateIdentifyCode();
        } else {
            mUCLoginService.updateIdentifyCode();
        }
    }

    @Override
    public void onUCloginPWDError(String username, String password) {
        mUseAucVerifyCode = true;
        // Retries the same credentials on AUC without a captcha.
        mAucLoginService.login(username, password, null);
    }

    @Override
    public void onAucLoginSuccessCallback(String userName, String passWord) {
        mUseAucVerifyCode = false;
        // The credentials are reused unchanged, and only this path passes true as the last
        // argument.
        mUCLoginService.ucLogin(userName, passWord, null, true);
    }
}
