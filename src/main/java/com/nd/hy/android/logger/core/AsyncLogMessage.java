/*
 * Pairs one LogMessage with the appenders chosen for it. isEmpty reports that there are no
 * appenders, not that the message is empty. getAppenders returns the live list, so additions made
 * through it are seen.
 */
package com.nd.hy.android.logger.core;

import com.nd.hy.android.logger.core.appender.Appender;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待异步输出的日志与要输出到的 Appender
 */
public class AsyncLogMessage {

    private final LogMessage message;

    private final List<Appender> appenders = new ArrayList<Appender>();

    public AsyncLogMessage(LogMessage message) {
        this.message = message;
    }

    public void addAppender(Appender appender) {
        appenders.add(appender);
    }

    public boolean isEmpty() {
        return appenders.isEmpty();
    }

    public List<Appender> getAppenders() {
        return appenders;
    }

    public LogMessage getMessage() {
        return message;
    }
}
