/*
 * A process-wide singleton that turns system connectivity broadcasts into OnNetworkChangeListener
 * calls, firing only when the derived NetworkType differs from the last one seen. register and
 * unregister keep a count. The first register captures the application context, records the
 * current type and registers the receiver. The last unregister removes the receiver and drops
 * every listener.
 */
package com.nd.hy.android.video.plugins.network.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听系统网络变化，类型真正改变时通知各监听者；register/unregister 成对计数，最后一个注销时停止监听
 */
public class NetworkChangeMonitor {

    private static final NetworkChangeMonitor INSTANCE = new NetworkChangeMonitor();

    private final List<OnNetworkChangeListener> listeners = new ArrayList<OnNetworkChangeListener>();
    private NetworkType lastType;
    private Context registeredContext;
    private int registerCount;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkType type = NetworkUtil.getNetworkType(context);
            // Broadcasts that leave the type unchanged, such as two in a row while staying on
            // Wi-Fi, are swallowed here.
            if (type != lastType) {
                lastType = type;
                // Looping over a copy lets a listener remove itself inside onChange without a
                // ConcurrentModificationException.
                for (OnNetworkChangeListener listener : new ArrayList<OnNetworkChangeListener>(listeners)) {
                    listener.onChange(type);
                }
            }
        }
    };

    public static NetworkChangeMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnNetworkChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnNetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void register(Context context) {
        if (registerCount++ == 0) {
            registeredContext = context.getApplicationContext();
            lastType = NetworkUtil.getNetworkType(registeredContext);
            registeredContext.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public synchronized void unregister(Context context) {
        // Extra unregister calls made when the count is already 0 do nothing. The context argument
        // is not used.
        if (registerCount > 0 && --registerCount == 0) {
            registeredContext.unregisterReceiver(receiver);
            registeredContext = null;
            listeners.clear();
        }
    }
}
