/*
 * Maps the current Wi-Fi and mobile connection states reported by ConnectivityManager to a
 * NetworkType, preferring Wi-Fi when both are connected.
 */
package com.nd.log.logreport.collect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.nd.log.logreport.model.NetworkType;

public class NetworkTypeResolver {

    /**
     * Determine whether mobile network or wifi connection is available.
     */
    public static NetworkType resolveNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo means that network kind is absent; Wi-Fi state then stays null and
        // mobile state stays DISCONNECTED, and both count as not connected below.
        State wifiState = wifiInfo != null ? wifiInfo.getState() : null;

        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mobileState = State.DISCONNECTED;
        if (mobileInfo != null) {
            mobileState = mobileInfo.getState();
        }

        // Only CONNECTED counts; CONNECTING or any other state falls through, ending at
        // TypeNotConnect when neither network is connected.
        if (wifiState != null && State.CONNECTED == wifiState) {
            return NetworkType.TypeWifi;
        } else if (mobileState != null && State.CONNECTED == mobileState) {
            return NetworkType.TypeMobile;
        } else {
            return NetworkType.TypeNotConnect;
        }
    }
}
