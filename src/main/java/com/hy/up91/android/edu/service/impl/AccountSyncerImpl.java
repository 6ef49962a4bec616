/*
 * Asks the server for a second authentication of the current login and reports it as a Boolean
 * through the shared DATA mapper, so a null payload counts as false.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.service.api.AppClient;

import rx.Observable;

/**
 * 把当前 UC 登录同步给服务端（二次认证）
 */
public class AccountSyncerImpl implements ServiceLocator.AccountSyncer {

    @Override
    public Observable<Boolean> syncAccount() {
        return AppClient.INSTANCE.getApi().getUcSecondAuthRx().map(AccountRegistrarImpl.DATA);
    }
}
