/*
 * Checks a mobile number against the server under ORG_NAME and reduces the reply to a Boolean
 * through the shared DATA mapper; a null payload counts as false.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.service.api.AppClient;

import rx.Observable;

/**
 * 手机号是否可用（未注册）
 */
public class PhoneCheckerImpl implements ServiceLocator.PhoneChecker {

    @Override
    public Observable<Boolean> checkPhone(String phone) {
        return AppClient.INSTANCE.getApi().verifyMobileRx(phone, AppConstants.ORG_NAME).map(AccountRegistrarImpl.DATA);
    }
}
