/*
 * Logs in with username and password under AppConstants.ORG_NAME. It emits true when UCManager
 * returns a non-null result and false when it returns null.
 */
package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.nd.smartcan.accountclient.UCManager;

import rx.Observable;
import rx.functions.Func0;

/**
 * 账号密码登录（UC）
 */
public class LoginServiceImpl implements ServiceLocator.LoginService {

    @Override
    public Observable<Boolean> login(final String username, final String password) {
        // Deferred so the blocking login runs on subscription; a thrown exception arrives as
        // onError rather than false, so callers must handle both a false value and an error.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                try {
                    return Observable.just(UCManager.getInstance().login(username, password, AppConstants.ORG_NAME) != null);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }
}
