/*
 * Reports whether the device is on Wi-Fi, on mobile data, or not connected, by asking
 * ConnectivityManager for the state of each of those two network types.
 */
package com.nd.hy.android.error.log.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.error.log.model.NetworkType;

/**
 * 网络类型工具类
 */
public class NetworkTypeUtil {

    /**
     * 获取当前网络类型
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // DISCONNECTED is the default for when getNetworkInfo returns null for this type.
        NetworkInfo.State wifiState = NetworkInfo.State.DISCONNECTED;
        if (wifiNetInfo != null) {
            wifiState = wifiNetInfo.getState();
        }

        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobileState = NetworkInfo.State.DISCONNECTED;
        if (mobileNetInfo != null) {
            mobileState = mobileNetInfo.getState();
        }
        // Wi-Fi is checked first, so when both networks are connected the result is TypeWifi; a
        // state such as CONNECTING counts as not connected.
        if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
            return NetworkType.TypeWifi;
        } else if (mobileState != null && NetworkInfo.State.CONNECTED == mobileState) {
            return NetworkType.TypeMobile;
        } else {
            return NetworkType.TypeNotConnect;
        }

    }

}
