/*
 * Central singleton behind Pay. init starts SdkInitTask on a background thread, and its result
 * comes back through handler to InitHandlerCallback, which fills payImpl and sets initialized.
 * Until then most methods only log an error and return a neutral value or report failure, so
 * callers should wait for the init callback.
 */
package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.SdkR;
import com.nd.paysdk.r.StringResIds;
import com.nd.paysdk.utils.LogUtils;

import java.lang.reflect.Type;

public class PaySdkCore {
    private static PaySdkCore instance;

    IPay payImpl;
    boolean initialized = false;

    CallBack initCallback;

    /**
     * Handler(Callback) binds to the Looper of the thread that first calls getInstance, so that
     * thread must have one; the init result is delivered on it.
     */
    Handler handler = new Handler(new InitHandlerCallback(this));

    public static PaySdkCore getInstance() {
        if (instance == null) {
            synchronized (PaySdkCore.class) {
                if (instance == null) {
                    instance = new PaySdkCore();
                }
            }
        }
        return instance;
    }

    public final void init(final  Context context, CallBack callback) {
        // Resources are set up synchronously. init then returns at once, and initialized changes
        // only later, when the handler message is processed.
        SdkR.init(context);

        initCallback = callback;
        Thread initThread = new Thread(new SdkInitTask(this, context));
        initThread.start();
    }

    public final void doPay(Context context, String chargeJson, PayCallBack payCallBack) {
        ChargeInfo chargeInfo = parseChargeInfo(context, chargeJson, payCallBack);
        // A null chargeInfo means parseChargeInfo has already called payCallBack with -1, so
        // neither branch runs and the callback fires only once.
        if (initialized && chargeInfo != null) {
            CallbackReporter callbackReporter = new CallbackReporter(this, chargeInfo, chargeJson, payCallBack);
            payImpl.doPay(context, chargeJson, callbackReporter);
        } else if (!initialized && chargeInfo != null) {
            // If the SDK is not ready, the charge is logged as a failed "52" entry and the caller
            // gets -9 with a null ChargeInfo.
            String errorMsg = context.getString(StringResIds.sdkInitFailed);

            logError(errorMsg);
            LogUtils.uploadLog(
                    "52",
                    chargeInfo != null ? chargeInfo.getOrderNo() : "",
                    chargeInfo != null ? chargeInfo.getChannel() : "",
                    chargeJson,
                    "0",
                    errorMsg,
                    "失败");
            payCallBack.onComplete(null, PayState.Fail, -9, errorMsg);
        }
    }

    private ChargeInfo parseChargeInfo(Context context, String chargeJson, PayCallBack payCallBack) {
        Gson gson = new Gson();
        Type chargeDataType = new ChargeDataType(this).getType();
        ChargeData chargeData = null;
        try {
            // Any parse exception is swallowed, so malformed JSON takes the null path below.
            chargeData = (ChargeData) gson.fromJson(chargeJson, chargeDataType);
        } catch (Exception ex) {
        }

        ChargeInfo chargeInfo = null;
        if (chargeData != null) {
            chargeInfo = chargeData.getmChargeInfo();
            // A charge is usable only when it is present and its error code is 0. For example,
            // code 3 discards it and the caller receives -1.
            if (chargeInfo == null || chargeData.getErrorCode() != 0) {
                chargeInfo = null;
            }
        }

        if (chargeInfo == null) {
            Log.i("NdPaySdk", "唤起失败，参数错误");

            // Each call uploads one "51" entry: state "0" with a blank order and channel on
            // failure, or "1" with the order number and channel on success.
            LogUtils.uploadLog(
                    "51",
                    "",
                    "",
                    chargeJson,
                    "0",
                    "",
                    "失败");

            payCallBack.onComplete(null, PayState.Fail, -1, context.getString(StringResIds.payParamsInvalid));
        } else {
            LogUtils.uploadLog(
                    "51",
                    chargeInfo.getOrderNo(),
                    chargeInfo.getChannel(),
                    chargeJson,
                    "1",
                    "",
                    "成功");
        }
        return chargeInfo;
    }

    public final void destroy() {
        if (initialized) {
            payImpl.onDestroy();
        } else {
            logError("sdk init failed");
        }
        // Drops an init result still waiting in the queue. Clearing instance makes the next
        // getInstance build a new core that must be initialised again.
        handler.removeMessages(1);
        instance = null;
        payImpl = null;
        initialized = false;
    }

    public final boolean isSupported(Context context, String payType) {
        if (!initialized) {
            logError("sdk init failed");
        }
        // The short-circuit keeps payImpl, which may be null, from being called before
        // initialisation.
        return initialized && payImpl.isSupported(context, payType);
    }
    
    public final void setPayEnvironment(Context context, String env, int sdk_env) {
    	if (initialized) {
    		payImpl.setPayEnvironment(context, env, sdk_env);
    	} else {
    		logError("sdk init failed");
    	}
    }

    public final ChargeInfo getChargeInfo() {
        if (initialized) {
            return payImpl.getChargeInfo();
        } else {
            logError("sdk init failed");
        }
        return null;
    }

    public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (initialized) {
            payImpl.onActivityResult(activity, requestCode, resultCode, data);
        } else {
            logError("sdk init failed");
        }
    }

    public static String getSdkVersion() {
        return "2.2.3.170825";
    }
    
    public final boolean checkSign(String publicKey, String signText, boolean encrypted) {
        if (initialized) {
            return payImpl.checkSign(publicKey, signText, encrypted);
        } else {
            logError("sdk init failed");
        }
        return false;
    }

    private static void logError(String format, Object... args) {
        Log.e("NdPaySdk", String.format(format, args));
    }
}
