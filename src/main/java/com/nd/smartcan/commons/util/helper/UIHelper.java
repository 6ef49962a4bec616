/*
 * Converts pixels to sp by dividing by scaledDensity and rounding half up: with scaledDensity 2,
 * 25px gives 12.5 + 0.5 = 13.
 */
package com.nd.smartcan.commons.util.helper;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public final class UIHelper {

    private UIHelper() {
    }

    /** 像素转 sp（四舍五入） */
    public static int px2sp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }
}
