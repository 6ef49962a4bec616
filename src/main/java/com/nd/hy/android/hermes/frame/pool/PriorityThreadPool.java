/*
 * Runs PriorityRunnable tasks on a fixed number of named threads and starts waiting tasks in
 * priority order. schedule wraps each task in a PriorityFuture, whose compareTo defers to the
 * task's own compareTo, and the PriorityBlockingQueue orders waiting futures by it. The submit
 * overloads throw an error, so tasks cannot enter the queue through submit as non-comparable
 * wrappers.
 */
package com.nd.hy.android.hermes.frame.pool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 支持优先级的线程池
 */
public class PriorityThreadPool<T extends PriorityRunnable> extends ThreadPoolExecutor
{
    public PriorityThreadPool(int size) {
        // Core and maximum size are equal and the queue is unbounded, so the pool stays at size
        // threads; priority ordering only affects tasks that wait while every thread is busy.
        super(size, size, 0l, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("HermesThreadPool"));
    }

    public Future<?> schedule(T priorityRunnable) {
        if (priorityRunnable == null)
            throw new NullPointerException();

        // The null result makes get() return null once the task has finished.
        PriorityFuture<?> priorityFuture = new PriorityFuture<Object>(priorityRunnable, null);

        execute(priorityFuture);

        return priorityFuture;
    }

    @Override
    public Future<?> submit(Runnable task) {
        throw createSubmitError();
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        throw createSubmitError();
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        throw createSubmitError();
    }

    private Error createSubmitError() {
        return new IllegalAccessError("task must extends PriorityRunnable");
    }

    private class PriorityFuture<V extends Object> extends FutureTask<V> implements Comparable {
        private T task;

        public int compareTo(Object o) {
            return comparePriority(((PriorityFuture) o));
        }

        public PriorityFuture(T runnable, V result) {
            super(runnable, result);
            this.task = runnable;
        }

        private T getTask() {
            return task;
        }

        /**
         * 比较两个任务的优先级，比较出错时视为同级
         */
        public int comparePriority(PriorityFuture<V> f) {
            int result = 0;
            try {
                // Any failure, such as a ClassCastException from mismatched task types, counts as
                // equal priority, leaving the relative order to the queue.
                result = getTask().compareTo(f.getTask());
            } catch (Exception e) {
                result = 0;
            }
            return result;
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String name;

        public NamedThreadFactory(String name) {
            this.name = name;
        }

        public Thread newThread(Runnable r) {
            return new NamedThread(r, name);
        }
    }
}
