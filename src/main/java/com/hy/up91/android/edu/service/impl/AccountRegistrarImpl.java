/*
 * Registers an account through the app API and reduces the server envelope to a plain Boolean. The
 * DATA mapper defined here is shared by the syncer, code verifier and phone checker.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.service.api.AppClient;

import rx.Observable;
import rx.functions.Func1;

/**
 * 注册 UC 账号（accountType 为签名名称）
 */
public class AccountRegistrarImpl implements ServiceLocator.AccountRegistrar {

    @Override
    public Observable<Boolean> register(String username, String password, String phone, String accountType) {
        return AppClient.INSTANCE.getApi().registerUcRx(username, password, accountType).map(DATA);
    }

    /**
     * Shared mapper: Boolean.TRUE.equals makes a null or false payload give false instead of
     * failing on unboxing, so only an explicit true gives true.
     */
    static final Func1<BaseEntry<Boolean>, Boolean> DATA = new Func1<BaseEntry<Boolean>, Boolean>() {
        @Override
        public Boolean call(BaseEntry<Boolean> entry) {
            return Boolean.TRUE.equals(entry.getDataOrError());
        }
    };
}
