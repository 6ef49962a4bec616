/*
 * Immutable log record that keeps its arguments as given. It is stamped with
 * System.currentTimeMillis when constructed, so the time marks when the record was built, not when
 * it is saved.
 */
package com.nd.android.smartcan.datacollection.help;

import android.content.Context;

/**
 * 调试日志实体：一次埋点记录
 */
public class EventInfo {
    /**
     * Held as a strong reference for as long as the record lives.
     */
    private final Context context;
    /**
     * 日志保存名，按它选择保存方式
     */
    private final String traceName;
    /**
     * 日志关键字
     */
    private final String eventName;
    /**
     * begin / middle / end
     */
    private final String type;
    /**
     * 需要保存的日志内容
     */
    private final String extendInfo;
    /**
     * Set once in the constructor; no constructor accepts a different time.
     */
    private final long currentTimeMillis;

    public EventInfo(Context context, String traceName, String eventName, String type, String extendInfo) {
        this.context = context;
        this.traceName = traceName;
        this.eventName = eventName;
        this.type = type;
        this.extendInfo = extendInfo;
        this.currentTimeMillis = System.currentTimeMillis();
    }

    public Context getContext() {
        return context;
    }

    public String getTraceName() {
        return traceName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getType() {
        return type;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }
}
