/*
 * Writes payment events to the Android log under one tag, one info line per event.
 */
package com.nd.paysdk.utils;

import android.util.Log;

/**
 * 支付过程的事件日志
 */
public class LogUtils {

    private static final String TAG = "NdPaySdk";

    /**
     * 记录一次支付事件（51 唤起支付，52 支付结果）
     */
    public static void uploadLog(String event, String orderNo, String channel, String chargeJson,
                                 String state, String errMsg, String stateCn) {
        // All seven values go into one formatted line; a null argument prints as "null".
        Log.i(TAG, String.format("event=%s order=%s channel=%s state=%s(%s) msg=%s data=%s",
                event, orderNo, channel, state, stateCn, errMsg, chargeJson));
    }
}
