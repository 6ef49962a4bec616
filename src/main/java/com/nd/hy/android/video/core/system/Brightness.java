/*
 * Reads and writes one Activity window's brightness on a 1 to 255 scale. A window value below zero
 * means the window follows the system, so the system setting is read instead, with 127 as the
 * default when it is absent.
 */
package com.nd.hy.android.video.core.system;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 当前窗口的亮度（0-255），未单独设置时取系统亮度
 */
public enum Brightness {
    INSTANCE;

    public int getMaxValue() {
        return 255;
    }

    public int getMinValue() {
        return 1;
    }

    public int getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value >= 0) {
            // For example, a window value of 0.5 gives round(127.5) = 128.
            return Math.round(value * getMaxValue());
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, getMaxValue() / 2);
    }

    public void setBrightness(Activity activity, int brightness) {
        // The value is clamped to 1..255 before becoming a fraction, so 300 becomes 1.0 and 0
        // becomes 1/255.
        int value = Math.max(getMinValue(), Math.min(getMaxValue(), brightness));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value / (float) getMaxValue();
        activity.getWindow().setAttributes(params);
    }
}
