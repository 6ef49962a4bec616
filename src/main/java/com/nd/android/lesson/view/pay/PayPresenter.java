/*
 * Drives the course payment screen. It loads addresses and account info, creates an order and,
 * unless the server says the order is already paid, hands the order's pay string to the Pay SDK on
 * a worker thread. The SDK result comes back through payHandler, which updates the view. A success
 * there asks the view to query the order, and checkOrderStatus uses the stored orderResponse to
 * settle the final state. Every network call runs on the RxJava io scheduler and delivers its
 * result on the Android main thread, and most paths end by hiding the view's loading indicator.
 */
package com.nd.android.lesson.view.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.xiaoneng.coreapi.TrailActionBody;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.android.lesson.service.api.facade.ApiManager;
import com.nd.android.lesson.service.api.facade.CourseOrderApi;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class PayPresenter {

    private PayContract.PayView<PayPresenter> view;
    /**
     * Status that checkOrderStatus treats as a failed order; statuses 0 and 1 are handled
     * separately there.
     */
    private final int unsetCode = -1;
    private long courseId;
    /**
     * Set by submitOrder only when the created order still needs paying. checkOrderStatus reads
     * its order id, so it must run after such a submit.
     */
    private OrderInfoResponse orderResponse;

    public PayPresenter(PayContract.PayView<PayPresenter> view, long id) {

        this.view = view;
        this.courseId = id;
        // Hands this presenter to the view so the view can call back into it.
        view.setPresenter(this);

    }

    public void loadAddress(){
        view.showLoading();
        // Fetches addresses on the io scheduler and delivers them on the main thread, where the
        // result is cast to AddressWrapper. A failure only hides the loading indicator and shows
        // no message.
        ApiManager.getAddresses()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        handleAddress((AddressWrapper) o);
                    }

                    public void handleAddress(AddressWrapper wrapper) {
                        view.hideLoading();
                        view.onAddressLoaded(wrapper);
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {

                        handleError(o);
                    }
                    public void handleError(Throwable throwable) {
                        view.hideLoading();
                    }
        });
    }

    public void loadAccountInfo(final int type) {
        view.showLoading();
        // defer makes the blocking getUserAccountInfo call happen at subscription time, so
        // subscribeOn moves it onto the io scheduler instead of the calling thread.
        Observable.defer(new Func0<Observable<UserAccountInfo>>() {
            @Override
            public Observable<UserAccountInfo> call() {
                return loadAccount();
            }

            public Observable<UserAccountInfo> loadAccount() {
                Observable<UserAccountInfo> observable = null;
                try {
                    observable = Observable.just(CourseOrderApi.getUserAccountInfo(courseId, type));
                } catch (BizException e) {
                    e.printStackTrace();
                    // Turns the BizException into an error emission, so the subscriber's error
                    // handler hides loading and shows the exception message.
                    observable = Observable.error(e);
                }
                return observable;

            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        handleAccount((UserAccountInfo) o);
                    }

                    public void handleAccount(UserAccountInfo info) {
                        view.hideLoading();
                        view.onAccountLoaded(info);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {

                        handleError(o);
                    }

                    public void handleError(Throwable throwable) {
                        view.hideLoading();
                        view.showMessage(throwable.getMessage());
                    }
                });
    }

    public void submitOrder(OrderInfoRequest request) {
        view.showLoading();
        // The busy flag is cleared on every exit except the SDK hand-off, where payHandler clears
        // it once a success, fail or cancel result arrives.
        view.setLoading(true);

        CourseOrderApi.createOrder(request)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        handleOrder((OrderInfoResponse) o);
                    }

                    public void handleOrder(OrderInfoResponse response) {
                        if (response != null) {
                            // An order already paid at creation skips the SDK. It records the
                            // success page and tells the view directly.
                            if (response.getOrderStatus() == 1) {                       // 1代表订单付款状态完成，不需要再 pay
                                view.hideLoading();
                                view.setLoading(false);
                                openPaySuccessPage();
                                view.showMessage(AppContext.getString(R.string.pay_success));
                                view.onPaySuccess();
                            }else{

                                // Stored before paying so checkOrderStatus can later look this
                                // order up by its id.
                                orderResponse = response;
                                jumpToPayPage(response);
                                // The response's pay string goes to startPay; an empty one ends
                                // the flow there with an error message.
                                startPay(response.getSimpleResult());
                            }

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable o) {

                        handleError(o);
                    }

                    public void handleError(Throwable throwable) {
                        view.setLoading(false);
                        view.hideLoading();
                        String message = throwable.getMessage();
                        // Both branches show the message. Only an error whose text contains the
                        // net string stops there. Any other error, including one with a null
                        // message, also posts the refresh event and reports the order as failed.
                        if (message != null && message.contains(AppContext.getString(R.string.net))) {
                            view.showMessage(message);
                        }else{
                            view.showMessage(message);
                            EventBus.post("UPDATE_LATEST_COURSE_INFO");
                            view.onOrderFailed();
                        }
                    }
                });
    }


    public void checkOrderStatus() {
        view.showLoading();
        AppClient.INSTANCE.getRxApi().getOrder(orderResponse.getOrderId(),true)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrderInfoResponse>() {
                    @Override
                    public void call(OrderInfoResponse response) {
                        handleOrder(response);
                    }

                    public void handleOrder(OrderInfoResponse response) {
                        int status = response.getOrderStatus();

                        // Status 0 means still unpaid: the view is asked to retry and the loading
                        // indicator stays up. Any status other than 0, 1 or -1 is ignored.
                        if (status == 0) {
                            view.onPayRetry();
                        } else if (status == 1) {
                            view.hideLoading();
                            view.onPaySuccess();
                        } else if (status == unsetCode) {
                            view.hideLoading();
                            view.onOrderFailed();
                        }

                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // 获取订单状态失败，默认为全额支付，支付成功。
                        view.hideLoading();
                        view.onPaySuccess();
                    }
                });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the presenter; that is how SDK results raised on the pay thread reach the view. Only what ==
     * 1 is handled, and hideLoading runs for every message.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.hideLoading();
            switch (msg.what) {
                case 1:
                    PayState payState = (PayState) msg.obj;
                    String message = msg.getData().getString("msg");


                    if (payState == PayState.Success) {             // 支付成功
                        view.setLoading(false);
                        openPaySuccessPage();
                        view.showMessage(AppContext.getString(R.string.pay_success));
                        view.queryOrder();
                    } else if (payState == PayState.Fail){          // 支付失败
                        Log.d("PayPresenter","pay fail message =  " + message);
                        view.setLoading(false);
                        view.showMessage(message);
                        view.onPayError();
                    } else if (payState == PayState.Cancel){        // 支付取消
                        view.setLoading(false);
                        view.showMessage("取消支付");
                        view.onPayError();
                    } else if(payState == PayState.Paying){         // 正在支付
                        view.showMessage(AppContext.getString(R.string.is_paying));
                        view.onPayStart();
                    }


                    break;
            }
        }
    };

    private void startPay(final String payInfo) {
        // TextUtils.isEmpty also catches a null pay string. The busy state is cleared here because
        // no SDK result will follow.
        if (TextUtils.isEmpty(payInfo)) {
            view.setLoading(false);
            view.hideLoading();
            view.showMessage("订单创建失败");
            return;
        }
        // doPay runs on its own thread. Its callback posts the result to payHandler instead of
        // touching the view directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Pay.doPay(view.getContext(), payInfo, new PayCallBack() {
                    @Override
                    public void onComplete(ChargeInfo chargeInfo, PayState payState, int i, String s) {
                        // Packs the result the way payHandler reads it: what 1, the PayState in
                        // obj and the SDK text under "msg". For example, a cancel arrives as what
                        // 1 with PayState.Cancel.
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = payState;
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", s);
                        message.setData(bundle);
                        payHandler.sendMessage(message);
                    }
                });
            }

        }).start();
    }

    // 记录待支付页面信息
    private void jumpToPayPage(OrderInfoResponse response) {
        // Reports the pending-payment page to SupportChatHelper. For course 42 the url becomes
        // SITE_URL + "/course/42/pay", with the order id and the amount (as a string) attached.
        TrailActionBody userinfo = new TrailActionBody();
        userinfo.ttwindowname = AppContext.getString(R.string.wait_pay_page);
        userinfo.url = AssistConfig.SITE_URL + "/course/" + courseId + "/pay";
        userinfo.orderid = response.getOrderId();
        userinfo.orderprice = String.valueOf(response.getAmount());
        SupportChatHelper.setUserInfo(userinfo);

    }

    // 记录支付成功页面信息
    private void openPaySuccessPage() {
        // Same report for the success page, with a url ending in "/course/<id>/paysuccess" and no
        // order fields. The window name comes from the assist module's resources.
        TrailActionBody userinfo = new TrailActionBody();
        userinfo.ttwindowname = AppContext.getString(com.nd.hy.android.hermes.assist.R.string.pay_success_page);
        userinfo.url = AssistConfig.SITE_URL + "/course/" + courseId + "/paysuccess";
        SupportChatHelper.setUserInfo(userinfo);

    }

    public void release() {
    }
}
