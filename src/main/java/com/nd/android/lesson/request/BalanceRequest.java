/*
 * Action whose execute returns fetch's result: the balance from BalanceApi, boxed as an Integer,
 * which is Serializable. This class keeps no copy of it.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.service.api.facade.BalanceApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 账户余额（分）
 */
public class BalanceRequest implements Action {

    public BalanceRequest() {
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public Integer fetch() throws Exception {
        return BalanceApi.getBalance();
    }
}
