/*
 * init only delegates to RxHookBootstrap.initHooks and keeps no state.
 */
package com.velsavan.android.executor.pool;

/**
 * 命名线程池的入口：安装 RxJava 调度钩子，使 IO 与计算调度使用这里的线程池
 */
public class ExecutorPools {

    public static void init() {
        RxHookBootstrap.initHooks();
    }
}
