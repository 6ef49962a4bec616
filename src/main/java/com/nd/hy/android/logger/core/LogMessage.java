/*
 * Plain mutable holder for one log record, with a getter and setter per field and no validation;
 * fields stay null or 0 until set. Date and timeStamp are stored independently, so nothing keeps
 * them in step.
 */
package com.nd.hy.android.logger.core;

import java.util.Date;

/**
 * 一条日志
 */
public class LogMessage {

    private LogCategory category;
    private String className;
    /**
     * The Date reference is stored and returned as is, so changing that object afterwards changes
     * the message.
     */
    private Date date;
    private Level level;
    private String message;
    private String namespace;
    /**
     * Set by whoever builds the record; nothing here reads the current thread.
     */
    private String threadName;
    private ThrowableInfo throwableInfo;
    private long timeStamp;

    public LogCategory getCategory() {
        return category;
    }

    public void setCategory(LogCategory category) {
        this.category = category;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public ThrowableInfo getThrowableInfo() {
        return throwableInfo;
    }

    public void setThrowableInfo(ThrowableInfo throwableInfo) {
        this.throwableInfo = throwableInfo;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
