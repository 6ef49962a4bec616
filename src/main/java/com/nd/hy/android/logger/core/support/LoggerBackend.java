/*
 * Reports the backend as available exactly when android.util.Log can be loaded.
 */
package com.nd.hy.android.logger.core.support;

import com.nd.hy.android.logger.core.platform.AndroidPlatform;

/**
 * 日志后端：在 Android 上可用
 */
public class LoggerBackend {

    public boolean isAvailable() {
        return AndroidPlatform.isAndroid();
    }
}
