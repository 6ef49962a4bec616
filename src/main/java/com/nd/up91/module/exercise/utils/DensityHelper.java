/*
 * Converts dp to pixels. The density comes from a Context or a given dpi and is kept in static
 * fields behind a lazily created singleton, so the first getInstance call fixes it for every later
 * call.
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;

public class DensityHelper {

    private static DensityHelper instance;

    private static float densityDpi = 0f;

    private static float scale = 0f;

    private DensityHelper(int densityDpi) {
        setDensity(densityDpi);
    }

    private DensityHelper(Context context) {
        setDensity(context.getApplicationContext().getResources().getDisplayMetrics().densityDpi);
    }

    private void setDensity(int densityDpi) {
        this.densityDpi = densityDpi;
        // The scale is dpi over 160, e.g. 480 dpi gives 3.0.
        this.scale = getDensityDpi() / 160f;
    }

    public static DensityHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DensityHelper(context);
        }
        return instance;
    }

    public static DensityHelper getInstance(int densityDpi) {
        if (instance == null) {
            instance = new DensityHelper(densityDpi);
        }
        return instance;
    }

    public float getDensityDpi() {
        return densityDpi;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values, e.g. 7 dp at scale 1.5 gives
        // 10.5+0.5, so 11.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public String toString() {
        return " dmDensityDpi:" + densityDpi;
    }

}
