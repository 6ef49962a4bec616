/*
 * Tracks whether the device is on Wi-Fi, on another network or offline in a static field, and
 * pushes each recomputed value to registered listeners. init must run first: it keeps the
 * application context, registers a NetStateReceiver for connectivity broadcasts and creates the
 * listener list. destroy unregisters the receiver and drops the list. updateNetState asks
 * ConnectivityManager for the active network, maps it through isWifi, logs the result and notifies
 * listeners. isConnected(true) reruns that update before answering.
 */
package com.nd.hy.android.commons.util.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.commons.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 网络状态管理器
 */
public class NetStateManager {

    /**
     * 网络状态
     */
    public enum NetState {
        MOBILE,
        WIFY,
        NOWAY
    }

    /**
     * Shared state read by isConnected. Any value other than NOWAY counts as connected.
     */
    public static NetState state = NetState.NOWAY;

    public static String stateLog = null;

    private static NetStateReceiver receiver = null;

    private static List<NetStateListener> listeners;
    private static Context appContext;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Kept so isConnected can refresh without a context argument.
        appContext = context.getApplicationContext();

        state = NetState.NOWAY;
        // Runs before the list is created on the line below, so on a first init this update
        // notifies nobody.
        updateNetState(context);
        receiver = null;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetStateReceiver();
        context.registerReceiver(receiver, filter);
        // Replaces the list, so listeners added before a repeated init are dropped.
        listeners = new ArrayList<NetStateListener>();
    }

    /**
     * <p>应用销毁</p>
     */
    public static void destroy(Context context) {
        // After destroy the list is null, so addListener is ignored until init runs again.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            state = NetState.NOWAY;
            receiver = null;
            listeners = null;
        }
    }

    /**
     * 是否已经连接
     */
    public static boolean isConnected() {
        return isConnected(true);
    }

    /**
     * 是否已经连接
     */
    public static boolean isConnected(boolean refreshStatus) {
        // With false the cached state is returned without querying the system.
        if (refreshStatus) {
            updateNetState(appContext);
        }
        return state != NetState.NOWAY;
    }
    /**
     * 更新网络状态
     */
    protected static NetState updateNetState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            if (isWifi(activeNetInfo.getType(), activeNetInfo.getSubtype())) {
                state = NetState.WIFY;
            } else {
                state = NetState.MOBILE;
            }
        } else {
            // No active network at all maps to NOWAY.
            state = NetState.NOWAY;
        }
        ErrorLogger.log("net state: %s", state.toString());
        notifyListeners();
        return state;
    }

    /**
     * 通知监听者
     */
    private static void notifyListeners()
    {
        // Listeners are called synchronously on the caller's thread, on every update even when the
        // state did not change.
        if(listeners !=null && listeners.size() >0){
            for(NetStateListener listener : listeners)
            {
                listener.onNetStateChanged(state);
            }
        }
    }

    /**
     * 网络是否包含WiFi
     */
    protected static boolean isWifi(int activeNetInfoType,
                                    int activeNetInfoSubTyp) {
        // Only TYPE_WIFI counts as Wi-Fi and the subtype is ignored, so any other connected type
        // ends up as MOBILE.
        switch (activeNetInfoType) {
            case ConnectivityManager.TYPE_WIFI:
                System.out.println("CONNECTED VIA WIFI");
                return true;
        }
        return false;
    }

    /**
     * 添加网络监听
     */
    public static void addListener(NetStateListener listener) {
        // Duplicates are allowed, so a listener added twice is notified twice.
        if(listeners !=null){
            listeners.add(listener);
        }
    }

    /**
     * 删除网络监听
     */
    public static void removeListener(NetStateListener listener){
        if(listeners !=null)
            listeners.remove(listener);
    }

}
