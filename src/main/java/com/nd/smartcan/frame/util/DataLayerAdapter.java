/*
 * Hands the Application to the data layer's shared SdkManager on init and clears it with null on
 * release. After release the data layer has no app until init runs again.
 */
package com.nd.smartcan.frame.util;

import android.app.Application;

import com.nd.smartcan.datalayer.manager.SdkManager;

/**
 * 把应用交给数据层（数据库、网络状态等需要 Context）
 */
public final class DataLayerAdapter {

    private DataLayerAdapter() {
    }

    public static void init(Application application) {
        SdkManager.sharedManager().setApp(application);
    }

    public static void release() {
        SdkManager.sharedManager().setApp(null);
    }
}
