/*
 * Keeps the latest battery charge as a percentage, updated from battery-change broadcasts on one
 * shared receiver. A caller registers it with a Context, reads getBatteryLevel when needed, and
 * unregisters it later; before any broadcast arrives the level reads 0.
 */
package com.nd.hy.android.error.log.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 电池电量监控器
 */
public class BatteryMonitor extends BroadcastReceiver {

    private static BatteryMonitor instance;

    private float batteryLevel;
    private boolean registered;

    private BatteryMonitor() {
    }

    /**
     * Created lazily on the first call and shared after that.
     */
    public static BatteryMonitor getInstance() {
        if (instance == null) {
            instance = new BatteryMonitor();
        }

        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            // Scales the raw level to 0 to 100, e.g. level 45 on scale 50 gives 90.0; a missing
            // scale extra defaults to 0, so the float division yields NaN or Infinity rather than
            // throwing.
            batteryLevel = level * 100f / scale;
        }
    }

    public void register(Context context) {
        // A second call while registered returns early, so this method does not add the receiver
        // twice.
        if (registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registered = true;
    }

    public void unregister(Context context) {
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 电池电量，百分比数值
    public float getBatteryLevel() {
        return batteryLevel;
    }
}
