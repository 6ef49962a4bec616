/*
 * Logger bound to one LogCategory and namespace: it filters by the category's level, records the
 * caller's stack frame, builds a LogMessage and dispatches it. dispatch walks from the category up
 * through its parents while each is additive. Blocking appenders are called directly; asynchronous
 * ones are gathered into one AsyncLogMessage and queued for the shared AsyncLogThread, which is
 * started on demand.
 */
package com.nd.hy.android.logger.core;

import java.util.Date;
import java.util.Map;

import com.nd.hy.android.logger.core.appender.Appender;

/**
 * 基于分组的日志.
 */
public class CategoryLogger extends LoggerBase {
    private LogCategory category;
    private String namespace;
    /**
     * Built at class load but never started here; the first asynchronous dispatch finds it not
     * alive and replaces it with a started thread.
     */
    private static volatile AsyncLogThread asyncThread = new AsyncLogThread();
    private static Object threadLock = new Object();

    public CategoryLogger(LogCategory category, String namespace) {
        this.category = category;
        this.namespace = namespace;
    }

    @Override
    public void log(Level level, Object message, Throwable exception) {
        if (category.getLevel().compare(level) > 0) {
            // 日志级别未达到配置级别，跳过
            return;
        }

        // Caller index in a fresh trace: frame 0 is this method, 1 is log(Level, Object), and 2 is
        // info, debug or log(Object), so 3 is their caller. With an exception, frame 1 of that
        // exception's trace is used instead.
        int location = 3;

        StackTraceElement[] stacks;
        if (null == exception) {
            stacks = new Throwable().getStackTrace();
        } else {
            stacks = exception.getStackTrace();
            location = 1;
        }

        StackTraceElement stackElement = stacks[location];
        ThrowableInfo throwableInfo = new ThrowableInfo(stackElement, exception);

        // 开始写日志
        String content = (message == null)? "null" : message.toString();
        LogMessage logmsg = buildMessage(level, content, throwableInfo);
        dispatch(logmsg);
    }

    /**
     * 向 Appender 输出日志
     * @param logmsg 日志内容
     */
    private void dispatch(LogMessage logmsg) {
        LogCategory cat = category;
        AsyncLogMessage asyncLogMsg = null;
        while (cat != null) {
            Map<String, Appender> appenders = cat.getAppenderMap();
            for (Appender apd : appenders.values()) {
                if (apd.isAsync()) {
                    if (null == asyncLogMsg) {
                        asyncLogMsg = new AsyncLogMessage(logmsg);
                    }
                    asyncLogMsg.addAppender(apd);
                } else {
                    apd.doAppend(logmsg);
                }
            }

            // A non-additive category still writes to its own appenders; it only stops the walk to
            // its parents.
            if (!cat.isAdditive()) {
                break;
            }
            cat = cat.getParent();
        }

        // 异步的消息不为空才写入异步消息队列
        if (asyncLogMsg != null && !asyncLogMsg.isEmpty()) {
            // Checked again under threadLock so that concurrent loggers start at most one
            // replacement thread.
            if (null == asyncThread || !asyncThread.isAlive()) {
                synchronized (threadLock) {
                    if (null == asyncThread || !asyncThread.isAlive()) {
                        asyncThread = new AsyncLogThread();
                        asyncThread.start();
                    }
                }
            }

            // 输出到异步消息队列中
            AsyncLogThread.getPending().offer(asyncLogMsg);
        }
    }

    private LogMessage buildMessage(Level level, String message, ThrowableInfo throwableInfo) {
        LogMessage logmsg = new LogMessage();
        logmsg.setCategory(category);
        logmsg.setClassName(throwableInfo.getCallerClass());
        logmsg.setDate(new Date());
        logmsg.setLevel(level);
        logmsg.setMessage(message);
        logmsg.setNamespace(namespace);
        logmsg.setThreadName(Thread.currentThread().getName());
        logmsg.setThrowableInfo(throwableInfo);
        logmsg.setTimeStamp(System.currentTimeMillis());

        return logmsg;
    }
}
