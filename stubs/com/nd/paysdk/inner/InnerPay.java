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
 * type is supported, every payment answers unpaid (PayState.Fail) on the main thread. Signatures
 * are never accepted.
 */
public class InnerPay implements IPay {

    private ChargeInfo chargeInfo;
    private String environment;
    private int sdkEnvironment;

    public InnerPay() {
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                payCallBack.onComplete(info, PayState.Fail, -1, "未支付：没有可用的支付客户端");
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
