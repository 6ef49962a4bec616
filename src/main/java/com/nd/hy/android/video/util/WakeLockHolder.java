/*
 * Keeps the screen on with one full wake lock created per holder; acquireWakeLock and
 * releaseWakeLock can be called repeatedly because each checks isHeld first.
 */
package com.nd.hy.android.video.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockHolder {
    private Context context;
    private static final String tag = WakeLockHolder.class.getName();
    private PowerManager.WakeLock wakeLock;

    public WakeLockHolder(Context context) {
        this.context = context;
        PowerManager pm = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard backlight on; ON_AFTER_RELEASE restarts the
        // user activity timer on release, so the screen stays lit a little longer afterwards.
        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                tag
        );

    }

    public void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            // Not reference-counted, so a single release frees the lock; acquire has no timeout,
            // so the lock stays held until releaseWakeLock runs.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
