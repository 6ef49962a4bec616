/*
 * Plain holder for one cache log entry: uid, integer log type, JSON content, JSON device state and
 * log time. Its fields match DbDataBean's except for the database id, so one maps field by field
 * onto the other. It does no validation, so any field may stay null or zero until it is set.
 */
package com.nd.hy.androd.cache.log.model;

/**
 * 一条缓存日志：用户、类型、内容（JSON）、设备状态（JSON）与时间
 */
public class CacheDataBean {

    private String uid;

    private int logType;

    private String logContent;

    private String deviceStateMessage;

    private long logTime;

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
}
