/*
 * Background consumer of asynchronous log messages. The static pending queue is shared by every
 * producer and outlives any one thread; run drains it, passing each message to each of its
 * appenders. The loop wakes every 100 ms, empties the queue, and pauses another 100 ms after each
 * 1024 messages. An interrupt or any exception from an appender ends the thread after an internal
 * error log, and CategoryLogger starts a new one on the next asynchronous message.
 */
package com.nd.hy.android.logger.core;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.nd.hy.android.logger.core.appender.Appender;
import com.nd.hy.android.logger.core.internal.InternalLogger;

/**
 * 实现日志的异步输出.
 *
 * 当记录器调用Log方法时，如果Appender配置为异步的话，会构造一个AsyncLogMessage
 * 消息，并插入该消息到队列等待异步线程读取并输出.
 */
public class AsyncLogThread extends Thread {
    private static Queue<AsyncLogMessage> pending = new ConcurrentLinkedQueue<>();

    @Override
    public void run() {
        try {
            int loop = 0;
            int maxloop = 1024; // 循环处理最大消息数
            while (!this.isInterrupted()) {
                Thread.sleep(100);

                loop = 0;
                while (true) {
                    AsyncLogMessage logmsg = pending.poll();
                    if (null == logmsg) {
                        break;
                    }

                    for (Appender appender : logmsg.getAppenders()) {
                        appender.doAppend(logmsg.getMessage());
                    }
                    loop++;

                    // 在大量消息的情况下，避免一直占据CPU资源，睡一下
                    if (loop % maxloop == 0) {
                        Thread.sleep(100);
                    }
                }
            }
        }
        catch (Exception exp) {
            InternalLogger.error("Logger thread shutdown. Cause " + exp.getMessage(), exp);
        }
    }

    public static Queue<AsyncLogMessage> getPending() {
        return pending;
    }
}
