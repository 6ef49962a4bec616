package com.nd.hy.android.hermes.frame.pool;

/**
 * 带优先级的任务：{@link PriorityThreadPool} 按 compareTo 从小到大取出排队的任务
 */
public interface PriorityRunnable extends Runnable, Comparable {
}
