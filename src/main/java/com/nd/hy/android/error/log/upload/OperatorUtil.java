/*
 * Maps the SIM operator code from TelephonyManager to a localized carrier name from string
 * resources. A null or unrecognized code gives an empty string.
 */
package com.nd.hy.android.error.log.upload;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.nd.hy.android.error.log.R;

/**
 * 运营商工具类
 */
public class OperatorUtil {
    /**
     * 获取运营商名称
     */
    public static String getOperatorName(Activity context) {
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = iPhoneManager.getSimOperator();
        if (imsi == null) return "";
        // Two codes share one resource string, so 46002 gives the same name as 46000; any code not
        // listed here falls through to the empty string.
        if (imsi.equals("46000") || imsi.equals("46002")) {
            // 中国移动
            return context.getResources().getString(R.string.plt_elg_china_mobile);
        } else if (imsi.equals("46001")) {
            // 中国联通
            return context.getResources().getString(R.string.plt_elg_china_unicom);
        } else if (imsi.equals("46003")) {
            // 中国电信
            return context.getResources().getString(R.string.plt_elg_china_telecom);
        }
        return "";
    }

}
