/*
 * Asks the server whether login with the given third-party type is allowed and maps the reply
 * through the shared DATA mapper, so only an explicit true permits it.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.service.api.AppClient;

import rx.Observable;

/**
 * 校验是否允许以第三方账号（code 为第三方类型）登录
 */
public class CodeVerifierImpl implements ServiceLocator.CodeVerifier {

    @Override
    public Observable<Boolean> verifyCode(String code) {
        return AppClient.INSTANCE.getApi().checkThirdLoginRx(code).map(AccountRegistrarImpl.DATA);
    }
}
