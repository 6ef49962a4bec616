/*
 * Static wrappers that forward an activity's resume and pause to MobclickAgent; call them in pairs
 * from onResume and onPause.
 */
package com.nd.hy.android.umengtool.analytics;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：页面的进入与离开
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static void trackResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void trackPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
