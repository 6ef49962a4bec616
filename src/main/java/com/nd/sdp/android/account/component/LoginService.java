/*
 * Shared state for every login strategy; CompateLoginService overrides both setters so the values
 * also reach its inner services.
 */
package com.nd.sdp.android.account.component;

import java.lang.ref.WeakReference;

/**
 * 登录服务基类：持有界面回调的弱引用，子类实现登录与刷新验证码
 */
public abstract class LoginService {
    /**
     * Starts as an empty reference, so get() yields null rather than failing before setCallback
     * runs. The weak reference lets the screen be collected while a login is still in flight.
     */
    protected WeakReference<LoginCallback> mCallbackWeakReference = new WeakReference<LoginCallback>(null);
    /** 登录前是否先创建 UC 会话（带验证码的登录需要） */
    protected boolean isNeedCreateSession;

    public void setCallback(LoginCallback callback) {
        mCallbackWeakReference = new WeakReference<LoginCallback>(callback);
    }

    public void setNeedCreateSession(boolean isNeedCreateSession) {
        this.isNeedCreateSession = isNeedCreateSession;
    }

    protected abstract void login(String name, String password, String verifyCode);

    protected abstract void updateIdentifyCode();
}
