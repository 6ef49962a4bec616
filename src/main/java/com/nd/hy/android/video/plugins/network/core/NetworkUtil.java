/*
 * Maps the active network reported by ConnectivityManager to a NetworkType.
 */
package com.nd.hy.android.video.plugins.network.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 读取当前网络类型
 */
public class NetworkUtil {

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network not yet connected all count as
        // TypeNotConnect. Any connected type other than Wi-Fi, such as Ethernet, counts as
        // TypeMobile.
        if (info == null || !info.isConnected()) {
            return NetworkType.TypeNotConnect;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TypeWifi : NetworkType.TypeMobile;
    }
}
