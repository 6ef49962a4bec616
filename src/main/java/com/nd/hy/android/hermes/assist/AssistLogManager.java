/*
 * Lazily creates one shared logging client for the app. At creation, logging of all responses is
 * turned off unless the online parameter "logCacheType" contains the current user's id. This
 * allows full response logging to be switched on per user from remote parameters.
 */
package com.nd.hy.android.hermes.assist;

import android.text.TextUtils;

import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.http.log.LoggingClient;

/**
 * 日志统计管理器
 */
public class AssistLogManager {

    private static AssistLogManager instance;
    private LoggingClient logger;

    private AssistLogManager() {
        logger = new LoggingClient(AppContext.getContext());
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        String logCacheType = OnlineParamUtils.getParamValue("logCacheType");
        // This is a substring check, so user id 12 also matches a list that contains 123. A user
        // id of 0 or less never gets full response logging.
        if (userId <= 0 || TextUtils.isEmpty(logCacheType) || !logCacheType.contains(String.valueOf(userId))) {
            logger.setLogAllResponses(false);
        }
    }

    /**
     * Double-checked creation. The user state read at that moment fixes the logging mode for the
     * life of the process.
     */
    public static AssistLogManager getInstance() {
        if (instance == null) {
            synchronized (AssistLogManager.class) {
                if (instance == null) {
                    instance = new AssistLogManager();
                }
            }

        }
        return instance;
    }

    public LoggingClient getLogger() {
        return logger;
    }
}
