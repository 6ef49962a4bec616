/*
 * Runs transfer tasks on a lazily created fixed thread pool and keeps the tasks in flight in a map
 * keyed by task ID. With that map a caller can test for a duplicate with haveExist and stop one
 * task by its ID. submit registers a task before it runs, and finished removes it when its run
 * ends or when stop drains it from the queue. Locks from getLockForUri, one per key, make
 * transfers that share a key run one after another.
 */
package com.nd.smartcan.datatransfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 传输任务的执行器：线程池执行任务，按任务键登记进行中的任务（防重复）并可按任务 ID 停止
 */
final class DataTransferEngine {
    final DataTransferConfiguration configuration;
    private ExecutorService mExecutor;
    private final Map<String, DataTransferTask> mTasks = new ConcurrentHashMap<String, DataTransferTask>();
    private final Map<String, ReentrantLock> mLocks = new ConcurrentHashMap<String, ReentrantLock>();

    DataTransferEngine(DataTransferConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The pool is created again after stop() has shut it down, so the engine can take tasks again.
     */
    private synchronized ExecutorService executor() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(configuration.threadPoolSize);
        }
        return mExecutor;
    }

    void submit(DataTransferTask task) {
        // The task is registered before it is executed, so haveExist sees it even while it waits
        // in the queue.
        mTasks.put(task.getTaskId(), task);
        executor().execute(task);
    }

    void finished(DataTransferTask task) {
        mTasks.remove(task.getTaskId());
    }

    boolean haveExist(String key) {
        return mTasks.containsKey(key);
    }

    /**
     * Synchronized so that two callers asking for the same new key get the same lock instance.
     */
    synchronized ReentrantLock getLockForUri(String key) {
        ReentrantLock lock = mLocks.get(key);
        if (lock == null) {
            lock = new ReentrantLock();
            mLocks.put(key, lock);
        }
        return lock;
    }

    /**
     * Returns false when no task with this ID is registered, for example after it has finished.
     */
    boolean stopTask(String taskId, boolean isDeleteTempFile) {
        DataTransferTask task = mTasks.get(taskId);
        if (task == null) {
            return false;
        }
        task.stop(isDeleteTempFile);
        return true;
    }

    /** 停止所有任务并关闭线程池 */
    synchronized void stop() {
        for (DataTransferTask task : mTasks.values()) {
            task.stop(false);
        }
        if (mExecutor != null) {
            // shutdownNow interrupts running tasks and returns queued tasks that never started.
            // Their run, and so their finally block, never executes, so they are unregistered
            // here.
            for (Runnable pending : mExecutor.shutdownNow()) {
                if (pending instanceof DataTransferTask) {
                    finished((DataTransferTask) pending);
                }
            }
            mExecutor = null;
        }
    }
}
