/*
 * Static, non-instantiable facade that reports AppContext.isReady() as the app's
 * background-initialization flag.
 */
package com.nd.hy.android.hermes.frame;

import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 应用状态
 */
public final class HermesApp {

    private HermesApp() {
    }

    /**
     * 应用的后台初始化是否已完成
     */
    public static boolean isReady() {
        return AppContext.isReady();
    }
}
