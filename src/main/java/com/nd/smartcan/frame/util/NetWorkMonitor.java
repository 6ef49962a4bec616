/*
 * Singleton that turns Android connectivity broadcasts into a simple available or unavailable
 * callback. One receiver is registered with the application Context when the first listener
 * arrives and unregistered when the last one leaves. Both steps are synchronized, so the receiver
 * field and the listener list change together. Each broadcast rechecks the active network and
 * tells every listener, even when availability has not changed.
 */
package com.nd.smartcan.frame.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态监听：有监听者时注册系统网络变化广播，网络可用性变化时通知各监听者
 */
public final class NetWorkMonitor {
    private static final NetWorkMonitor INSTANCE = new NetWorkMonitor();

    /** 网络状态变化的监听 */
    public interface INetWorkStatusChangeListener {
        void onNetWorkChange(boolean isNetWorkAvailable);
    }

    /**
     * Copy-on-write, so the broadcast loop can iterate while listeners are added or removed.
     */
    private final List<INetWorkStatusChangeListener> mListeners =
            new CopyOnWriteArrayList<INetWorkStatusChangeListener>();
    /**
     * Non-null exactly while a receiver is registered with the system.
     */
    private BroadcastReceiver mReceiver;

    private NetWorkMonitor() {
    }

    public static NetWorkMonitor instance() {
        return INSTANCE;
    }

    public synchronized void registerNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told once per broadcast.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        Context context = AppContextUtils.getContext();
        // Without an app Context the listener is still stored, but no receiver exists until a
        // later registration finds a context.
        if (mReceiver == null && context != null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Available means the active network reports connected; see getCurrentType.
                    boolean available = getCurrentType() != -1;
                    for (INetWorkStatusChangeListener l : mListeners) {
                        l.onNetWorkChange(available);
                    }
                }
            };
            context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void unRegisterNetWorkStatusChangeInform(INetWorkStatusChangeListener listener) {
        mListeners.remove(listener);
        Context context = AppContextUtils.getContext();
        // The receiver stays registered while any listener remains, or if the context is gone by
        // then.
        if (mListeners.isEmpty() && mReceiver != null && context != null) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /** 当前连接的网络类型（ConnectivityManager.TYPE_*），无网络时为 -1 */
    public int getCurrentType() {
        Context context = AppContextUtils.getContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns -1 when there is no context, no connectivity service, no active network, or the
        // active network is not connected.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
