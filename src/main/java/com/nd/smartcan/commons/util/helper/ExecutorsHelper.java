/*
 * Holds one process-wide fixed pool of four daemon threads for network work, reached through the
 * singleton returned by instance().
 */
package com.nd.smartcan.commons.util.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 框架共用的线程池
 */
public final class ExecutorsHelper {
    private static final ExecutorsHelper INSTANCE = new ExecutorsHelper();

    /**
     * Created along with the singleton when the class loads; threads start only as tasks arrive,
     * and excess tasks wait in an unbounded queue.
     */
    private final ExecutorService mNetworkExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named smartcan-network-1, -2 and so on; as daemons they do not keep the
            // JVM running.
            Thread thread = new Thread(r, "smartcan-network-" + mCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private ExecutorsHelper() {
    }

    public static ExecutorsHelper instance() {
        return INSTANCE;
    }

    /** 网络请求用的线程池 */
    public ExecutorService getNetworkExecutor() {
        return mNetworkExecutor;
    }
}
