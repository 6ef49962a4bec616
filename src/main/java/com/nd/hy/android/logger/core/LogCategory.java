/*
 * Node of the logging category tree, holding a name, an optional parent, a minimum level, an
 * additive flag, the configured appender names and the appenders resolved from them. getAppenders
 * resolves the names through AppenderRegistry when it finds the map empty. getAppenderMap returns
 * the same map without resolving. New categories default to VERBOSE and additive.
 */
package com.nd.hy.android.logger.core;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.nd.hy.android.logger.core.appender.Appender;
import com.nd.hy.android.logger.core.appender.AppenderRegistry;
import com.nd.hy.android.logger.core.internal.InternalLogger;

/**
 * 日志分组.
 */
public class LogCategory {
    private String name;
    private LogCategory parent;
    private Level level;
    private String[] appenderNames;
    /**
     * Keyed by each appender's own getName(), not by the configured name.
     */
    private Map<String, Appender> appenders;
    private boolean additive;

    public LogCategory() {
        appenders = new ConcurrentHashMap<>();
        level = Level.VERBOSE;
        additive = true;
    }

    public synchronized Map<String, Appender> getAppenders() {
        // 已经是初始化过的，直接返回
        if (!appenders.isEmpty()) {
            return appenders;
        }

        // 没有配置任何Appender
        appenders.clear();
        if (null == appenderNames) {
            return appenders;
        }

        // 完成Appender的初始化
        for (String name : appenderNames) {
            Appender appender = AppenderRegistry.find(name);
            if (null == appender) {
                InternalLogger.warn("Cannot find appender " + name);
            } else {
                appenders.put(appender.getName(), appender);
            }
        }

        return appenders;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LogCategory getParent() {
        return parent;
    }

    public void setParent(LogCategory parent) {
        this.parent = parent;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setAppenderNames(String[] appenders) {
        this.appenderNames = appenders;
    }

    public boolean isAdditive() {
        return additive;
    }

    public void setAdditive(boolean additive) {
        this.additive = additive;
    }

    public Map<String, Appender> getAppenderMap() {
        return appenders;
    }

    @Override
    public String toString() {
        // Includes the parent's toString, so the output repeats the whole ancestor chain.
        return "Category [name=" + name + ", parent=" + parent + ", level=" + level + ", appenders=" + Arrays.toString(appenderNames) + ", inherit=" + additive + "]";
    }

}
