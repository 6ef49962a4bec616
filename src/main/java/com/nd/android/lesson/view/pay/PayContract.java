/*
 * Declares what a payment screen offers its presenter. It shows loading, messages and dialogs, and
 * receives address and account data. It also hears each stage of a payment: start, error, timeout,
 * success, retry later, or failed order.
 */
package com.nd.android.lesson.view.pay;

import android.content.Context;

import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.UserAccountInfo;

/**
 * 支付页与 {@link PayPresenter} 之间的约定
 */
public interface PayContract {

    /**
     * Generic over the presenter type, so each screen binds its own presenter through
     * setPresenter.
     */
    interface PayView<P> {

        void setPresenter(P presenter);

        Context getContext();

        void showLoading();

        void hideLoading();

        void showMessage(String message);

        /** 提交中禁止再次操作 */
        void setLoading(boolean loading);

        void dismissDialog();

        void onAddressLoaded(AddressWrapper data);

        void onAccountLoaded(UserAccountInfo data);

        /** 向服务器查询订单状态 */
        void queryOrder();

        void onPayStart();

        void onPayError();

        void onPayTimeout();

        void onPaySuccess();

        /** 订单尚未完成，稍后再查 */
        void onPayRetry();

        void onOrderFailed();
    }
}
