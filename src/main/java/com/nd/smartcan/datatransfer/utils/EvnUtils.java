/*
 * Static checks of external storage and network state, both read at the moment of the call.
 */
package com.nd.smartcan.datatransfer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 传输前的环境检查
 */
public final class EvnUtils {

    private EvnUtils() {
    }

    /** 外部存储可读写 */
    public static boolean isSdCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and the absence of an active network both give false;
        // isConnected also rejects a network that is still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
