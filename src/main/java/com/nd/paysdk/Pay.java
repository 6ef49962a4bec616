package com.nd.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.paysdk.model.ChargeInfo;

/**
 *  NdPay SDK Class
 *   
 *  SDK入口
 *  - {@link #initSdk(Context, CallBack) } 程序启动时初始化
 */
public class Pay {
    /**
     * 只有初始化接口调用完成后才能调用其他接口<br/>
     * 初始化过程需要比较长的时间,建议放在程序启动时执行
     * @param context Context {@link android.content.Context}，Activity context
     * @param callback CallBack {@link com.nd.paysdk.CallBack},初始化完成后调用回调接口
     */
    public static void initSdk(final Context context, CallBack callback){
        // Returns at once. The work runs on a background thread, and callback runs on the
        // handler's thread once loading succeeds.
        PaySdkCore.getInstance().init(context, callback);
    }

    /**
     * 调用支付接口
     * @param context Activity Context {@link android.content.Context}
     * @param chargeJson SDK交易json
     * @param payCallBack  支付结果回调
     */
    public static void doPay(Context context, String chargeJson, PayCallBack payCallBack){
        // Invalid JSON or an uninitialised SDK is reported through payCallBack with a null
        // ChargeInfo.
        PaySdkCore.getInstance().doPay(context, chargeJson, payCallBack);
    }

    /**
     * 释放在支付过程申请的资源，建议在Activity或者Service onDestroy时调用 {@link #onDestroy()}
     */
    public static void onDestroy() {
        // This also drops the singleton, so a later call starts from an uninitialised core and
        // needs initSdk again.
        PaySdkCore.getInstance().destroy();
    }

    /**
     * 检查是否支持某种支付,SDK初始化成功后才能调用sdk其他接口
     * @param context Context {@link android.content.Context}
     * @param payType Paytype {@link com.nd.paysdk.PayType}
     * @return boolean 成功返回true，失败返回false
     */
    public static boolean isSupported(Context context, String payType) {
        // Returns false whenever initialisation has not finished.
        return PaySdkCore.getInstance().isSupported(context, payType);
    }

    /**
     *  获取交易的具体信息
     * @return ChargeInfo {@link com.nd.paysdk.model.ChargeInfo}
     */
    public static ChargeInfo getChargeInfo() {
        // Returns null before initialisation completes.
        return PaySdkCore.getInstance().getChargeInfo();
    }

    /**
     * Forward the host activity's results here so the implementation can finish payments that go
     * through another activity.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PaySdkCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static String getSdkVersion() {
        // Creating the core is not needed to read the version, which is a constant.
        PaySdkCore.getInstance();
        return PaySdkCore.getSdkVersion();
    }
    
    /**
     * 设置支付环境
     * @param context Context Activity Context
     * @param env String  SDK 环境
     * @param sdkEnv int SDK 版本
     */
    public static void setPayEnvironment(Context context, String env, int sdkEnv){
    	PaySdkCore.getInstance().setPayEnvironment(context, env, sdkEnv);
    }
}
