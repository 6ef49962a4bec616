/*
 * DBFlow table DbDataBean in the CacheLog database, one row per cache log entry. Extending
 * BaseModel gives it save, update and delete. Its fields are package-private so DBFlow's generated
 * adapter can read and write them directly.
 */
package com.nd.hy.androd.cache.log.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 数据库中的一条缓存日志（列名见 {@link DbDataBeanProperties}）
 */
@Table(database = CacheLogDatabase.class, name = "DbDataBean")
public class DbDataBean extends BaseModel {

    /**
     * DBFlow assigns the id on insert, and the class has no setter for it. An unsaved row holds
     * the default 0.
     */
    @PrimaryKey(autoincrement = true)
    long id;

    @Column
    String uid;

    @Column
    int logType;

    @Column
    String logContent;

    @Column
    String deviceStateMessage;

    @Column
    long logTime;

    public long getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public String getDeviceStateMessage() {
        return deviceStateMessage;
    }

    public void setDeviceStateMessage(String deviceStateMessage) {
        this.deviceStateMessage = deviceStateMessage;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    @Override
    public String toString() {
        // The string includes the full content and device state JSON, so it can be long.
        return "DbDataBean{id=" + id + ", uid=" + uid + ", logType=" + logType + ", logTime=" + logTime
                + ", logContent=" + logContent + ", deviceStateMessage=" + deviceStateMessage + "}";
    }
}
