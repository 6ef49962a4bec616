/*
 * Entry point for structured logging: init stores the application context and starts DBFlow and
 * the logger, and log wraps a caller's value together with user id, type, time and device state
 * into one JSON string handed to the logger. init must run first, since log reads the stored
 * context to collect device state.
 */
package com.nd.hy.androd.cache.log.facade;

import android.content.Context;

import com.nd.hy.androd.cache.log.CacheContext;
import com.nd.hy.androd.cache.log.model.CacheDataBean;
import com.nd.hy.androd.cache.log.util.JsonUtils;
import com.nd.hy.android.logger.core.LogManager;
import com.nd.log.logreport.collect.DeviceStateCollector;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * 描述：自动报日志工具入口
 */
public class CacheLogger {

    private static Context appContext;

    /**
     * 初始化工作
     */
    public static void init(Context context) {
        appContext = context;
        FlowManager.init(new FlowConfig.Builder(context).build());
        LogManager.init(context);
    }

    /**
     * 打日志
     */
    public static void log(int logType, Object content) {
        CacheDataBean cacheDataBean = new CacheDataBean();
        cacheDataBean.setUid(CacheContext.getInstance().getUid());
        cacheDataBean.setLogType(logType);
        // The content is stored as its JSON string, so any serialisable object can be passed.
        cacheDataBean.setLogContent(JsonUtils.toJson(content));
        cacheDataBean.setLogTime(System.currentTimeMillis());

        cacheDataBean.setDeviceStateMessage(JsonUtils.toJson(DeviceStateCollector.collect(appContext)));

        // The whole bean goes out as JSON through the logger named "", which is the text
        // CustomSQLiteAppender.append parses back into a CacheDataBean.
        LogManager.getLogger("").log((Object) JsonUtils.toJson(cacheDataBean));
    }
}
