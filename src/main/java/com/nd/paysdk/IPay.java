/*
 * Lists the payment operations PaySdkCore forwards to once it is initialised. InitHandlerCallback
 * creates the implementation by reflection through getConstructor, so the implementation needs a
 * public no-argument constructor.
 */
package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.model.ChargeInfo;

/**
 * @hide
 */
public interface IPay {
    void doPay(Context context, String chargeJson, PayCallBack payCallBack);

    boolean isSupported(Context context, String payType);

    void setPayEnvironment(Context context, String env,  int sdk_env);
    
    boolean checkSign(String publicKey, String content, boolean encrypted);
    
    void onDestroy();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    ChargeInfo getChargeInfo();
}
