package com.nd.paysdk.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.nd.paysdk.IPay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

/**
 * Stand-in for the pay SDK's inner part (com.nd.paysdk.inner.InnerPay, loaded by PaySdkCore by
 * reflection), which drives the WeChat / Alipay clients. There are no pay clients here: no pay
 * type is supported, every payment answers unpaid (PayState.Fail) on the main thread; only a
 * test's own call to setResultForTest may set another answer. Signatures are never accepted.
 */
public class InnerPay implements IPay {

    private static volatile PayState sResult = PayState.Fail;

    private ChargeInfo chargeInfo;
    private String environment;
    private int sdkEnvironment;

    public InnerPay() {
    }

    /** For tests only: the answer to the next payments. */
    public static void setResultForTest(PayState result) {
        sResult = result;
    }

    @Override
    public void doPay(Context context, String chargeJson, final PayCallBack payCallBack) {
        ChargeData data = null;
        try {
            data = new Gson().fromJson(chargeJson, ChargeData.class);
        } catch (RuntimeException e) {
            data = null;
        }
        chargeInfo = data == null ? null : data.getmChargeInfo();
        final ChargeInfo info = chargeInfo;
        final PayState result = sResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == PayState.Success) {
                    payCallBack.onComplete(info, result, 0, "");
                } else {
                    payCallBack.onComplete(info, result, -1, "未支付：没有可用的支付客户端");
                }
            }
        });
    }

    @Override
    public boolean isSupported(Context context, String payType) {
        return false;
    }

    @Override
    public void setPayEnvironment(Context context, String env, int sdk_env) {
        environment = env;
        sdkEnvironment = sdk_env;
    }

    @Override
    public boolean checkSign(String publicKey, String content, boolean encrypted) {
        return false;
    }

    @Override
    public void onDestroy() {
        chargeInfo = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }
}
