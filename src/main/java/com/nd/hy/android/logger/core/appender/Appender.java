/*
 * Base for log outputs, where doAppend runs the whole delivery path: it activates the output once,
 * applies the filters, formats the message and then calls the subclass's append. Subclasses supply
 * append and may override activateHandler to prepare a file or database first.
 */
package com.nd.hy.android.logger.core.appender;

import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.filter.AbstractFilter;
import com.nd.hy.android.logger.core.internal.InternalLogger;
import com.nd.hy.android.logger.core.layout.AbstractLayout;
import com.nd.hy.android.logger.core.util.LogConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志输出目标。第一次输出前调用 {@link #activateHandler()}（返回 false 时下次再试），
 * 过滤器拒绝的日志不输出，其余按布局格式化后交给 {@link #append(LogMessage, String)}。
 * 输出中的异常只记入框架日志。
 */
public abstract class Appender {

    private String name;

    private boolean async;

    private AbstractLayout layout;

    private final List<AbstractFilter> filters = new ArrayList<AbstractFilter>();

    /**
     * Set only after activateHandler returns true; until then each doAppend retries activation and
     * drops its message.
     */
    private boolean activated;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public AbstractLayout getLayout() {
        return layout;
    }

    public void setLayout(AbstractLayout layout) {
        this.layout = layout;
    }

    public void addFilter(AbstractFilter filter) {
        filters.add(filter);
    }

    /**
     * Synchronized, so activation, filtering and writing happen for one message at a time on this
     * appender.
     */
    public synchronized void doAppend(LogMessage message) {
        if (!activated) {
            activated = activateHandler();
            if (!activated) {
                return;
            }
        }
        // Filters run in the order they were added; the first DENY ends delivery, and any other
        // result passes the message to the next filter.
        for (AbstractFilter filter : filters) {
            if (filter.filter(message) == AbstractFilter.DENY) {
                return;
            }
        }
        // Without a layout, the raw message plus the platform line separator is written.
        String formatted = layout != null ? layout.format(message) : message.getMessage() + LogConstants.lineSeparator;
        try {
            append(message, formatted);
        } catch (Exception e) {
            InternalLogger.error("Appender " + name + " failed: " + e.getMessage(), e);
        }
    }

    /**
     * 准备输出（打开文件、数据库等）
     *
     * @return 是否可以输出
     */
    public boolean activateHandler() {
        return true;
    }

    /**
     * @param message 日志
     * @param format  按布局格式化后的文字
     */
    public abstract void append(LogMessage message, String format) throws Exception;
}
