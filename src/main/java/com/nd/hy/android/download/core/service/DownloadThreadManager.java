/*
 * Runs a dispatcher thread that moves task runners from a pending FIFO queue into a thread pool,
 * so that at most maxDownloadThreadCount runners are in the running list. The public controls
 * (start, add, pause, delete, re-download) are synchronized on the manager. They share two
 * structures: downloadThreads, guarded by a read-write lock, and PendingTaskQueue, guarded by its
 * inner queue's monitor. Every status change is saved on the task and then broadcast through
 * DownloadMessageHelper. The dispatcher starts on the first enqueue if it is not alive.
 * stopManager pauses everything and shuts the pool down, after which execute calls are rejected.
 */
package com.nd.hy.android.download.core.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nd.hy.android.download.core.data.dao.DownloadTaskDao;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.util.StorageUtils;
import com.nd.hy.android.download.core.service.http.ServiceCallback;
import com.nd.hy.android.download.core.service.http.DownloadWorkerFactory;
import com.nd.hy.android.download.core.service.http.task.AbstractTaskRunner;
import com.nd.hy.android.download.core.service.http.task.DownloadListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 管理所有下载线程 包括：开启、暂停下载<br />
 * 同时只最多只有 {@link #maxDownloadThreadCount} 个线程在运行，如果超出，新加入的线程会加入队列中，等待可下载的线程
 */
class DownloadThreadManager extends Thread {

    private static final String LOG_TAG = DownloadThreadManager.class.getSimpleName();

    /**
     * Static, so the counter is shared by all managers: threads are named "HyDownloadThread #1",
     * "#2", and so on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            String threadName = "HyDownloadThread" + " #" + threadCounter.getAndIncrement();
            Log.d(LOG_TAG, "create thread: " + threadName);
            return new Thread(runnable, threadName);
        }
    };

    private Context context;

    /**
     * Defaults to 3. It can only be changed while the manager is not running, because the start
     * and take logic compare against it.
     */
    private int maxDownloadThreadCount = 3;

    private PendingTaskQueue taskQueue = new PendingTaskQueue();

    private List<AbstractTaskRunner> downloadThreads = new ArrayList<AbstractTaskRunner>();

    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();

    /**
     * The dispatcher loop keeps going only while this is true. startManager sets it and
     * stopManager clears it.
     */
    private Boolean running = false;
    private ThreadPoolExecutor executor;

    public DownloadThreadManager(Context context) {
        this.context = context;

        // With a SynchronousQueue nothing is buffered: each execute goes to an idle thread or
        // creates a new one, with no upper bound. The limit on concurrent downloads therefore
        // comes from this manager, not from the pool.
        executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);
        // Idle threads, core ones included, end after 60 seconds, so an idle manager holds no pool
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /** 启动 */
    public synchronized void startManager() {
        running = true;
        start();
    }

    /** 停止 */
    public synchronized void stopManager() {
        // Pausing first cancels running runners and saves STATUS_PAUSE. shutdown then makes later
        // execute calls throw RejectedExecutionException.
        pauseAll();
        executor.shutdown();
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** 设置同时下载的最大线程 */
    public void setMaxDownloadThreadCount(int maxDownloadThreadCount) {
        if (running) {
            Log.w("DownloadThreadManager",
                    "DownloadThreadManager is running, maxDownloadThreadCount cannot be modified!");
        } else {
            this.maxDownloadThreadCount = maxDownloadThreadCount;
        }
    }

    @Override
    public void run() {
        super.run();
        while (running) {
            // Blocks, polling once a second, until a running slot is free and a runner is queued.
            AbstractTaskRunner thread = taskQueue.take();
            writeLock.lock();
            // The runner is added before execute so that counts and lookups already see it while
            // it starts.
            downloadThreads.add(thread);
            writeLock.unlock();
            try {
                executor.execute(thread);
            } catch (RejectedExecutionException e) {
                writeLock.lock();
                downloadThreads.remove(thread);
                writeLock.unlock();
                updateTaskStatus(thread.getTask(), DownloadStatus.STATUS_PAUSE);
                break;
            }
        }
    }

    /***************************** 控制开始 *****************************/

    /**
     * 开始下载 <br />
     * 如果此任务已经在运行则什么都不做 <br />
     * 如果达到最大线程 则新任务进入队列中 等待
     */
    public synchronized void startDownloads(@NonNull List<Long> taskIds) {
        DownloadIdValidator.validateStart(taskIds);
        // This is the smaller of the limit and the list size. For example, with a limit of 3 and 5
        // ids, ids 0 to 2 start at once and ids 3 and 4 go to the queue.
        int length = maxDownloadThreadCount <= taskIds.size() ? maxDownloadThreadCount : taskIds.size();

        for (int i = 0; i < length; i++) {
            long id = taskIds.get(i);
            if (!isDownloading(id)) {
                // Drops any pending runner for this id so the task cannot be dispatched a second
                // time.
                removeQueuedTask(id);
                writeLock.lock();
                AbstractTaskRunner thread = createDownloadThread(id);
                downloadThreads.add(thread);
                try {
                    executor.execute(thread);
                } catch (RejectedExecutionException e) {
                    downloadThreads.remove(thread);
                    // The write lock is still held on this path, so it must be released before
                    // continue.
                    writeLock.unlock();
                    updateTaskStatus(thread.getTask(), DownloadStatus.STATUS_PAUSE);
                    continue;
                }

                // 超出最大线程数时，取消最早的线程并重新放入等待队列
                if (downloadThreads.size() > maxDownloadThreadCount) {
                    AbstractTaskRunner badThread = downloadThreads.remove(0);
                    badThread.cancel();
                    enqueue(createDownloadThread(badThread.getTaskId()));
                }
                writeLock.unlock();
            }

        }

        // Ids past the limit are queued unless already pending. addDownload itself does not check
        // whether the task is running.
        for (int i = length; i < taskIds.size(); i++) {
            long id = taskIds.get(i);
            if (!isQueued(id)) {
                addDownload(id);
            }
        }

    }

    /**
     * 添加下载
     *
     * @param taskIdList 需要下载的 task 列表
     */
    public synchronized void addDownloads(@NonNull List<Long> taskIdList) {
        DownloadIdValidator.validateStart(taskIdList);
        // Tasks that are running or already pending are skipped, so duplicates in the list are
        // added only once.
        for (long taskId : taskIdList) { // 仅添加没有开始的任务
            if (isDownloading(taskId) || isQueued(taskId)) {
                continue;
            }
            addDownload(taskId);
        }
    }

    /** 添加一个下载 */
    private synchronized void addDownload(long downloadId) {
        // If storage is missing or not writable, nothing is queued and no status is changed; the
        // call only logs.
        if (!StorageUtils.isSdCardAvailable()) {
            Log.e(LOG_TAG, "SDCard is not found, cannot add download thread");
            return;
        }
        if (!StorageUtils.isSdCardWritable()) {
            Log.e(LOG_TAG, "SDCard is not writable, cannot add download thread");
            return;
        }

        AbstractTaskRunner thread = createDownloadThread(downloadId);
        enqueue(thread);
    }

    private void enqueue(AbstractTaskRunner thread) {
        taskQueue.offer(thread);
        // Starts the dispatcher lazily on the first enqueue.
        if (!isAlive()) {
            startManager();
        }
    }

    /***************************** 控制暂停 *****************************/

    /** 暂停指定任务 */
    public synchronized void pauseDownloads(@NonNull List<Long> taskIds) {
        DownloadIdValidator.validatePause(taskIds);
        pauseTasks(taskIds);
    }

    private synchronized void pauseTasks(@NonNull List<Long> taskIds) {
        for (long taskId : taskIds) {
            // The order is: a running runner first, then a pending one, then a fix-up of the
            // stored status when the task is in neither place.
            if (removeRunningThread(taskId)) { // 下载状态
                updateTaskStatus(DownloadTaskDao.getTask(taskId), DownloadStatus.STATUS_PAUSE);
                continue;
            }
            if (removeQueuedTask(taskId)) { // 等待状态
                updateTaskStatus(DownloadTaskDao.getTask(taskId), DownloadStatus.STATUS_PAUSE);
                continue;
            }

            DownloadTask task = DownloadTaskDao.getTask(taskId);
            // Unknown tasks and completed tasks are left as they are. Any other status found here
            // is forced to STATUS_PAUSE.
            if (task == null || task.isCompleted()) {
                continue;
            }

            Log.w(LOG_TAG, "error status" + task.getStatus().toString()
                    + ", set task to pause status ");
            updateTaskStatus(task, DownloadStatus.STATUS_PAUSE);
        }
    }

    /** 全部暂停 */
    public synchronized void pauseAll() {
        pauseAllWithStatus(DownloadStatus.STATUS_PAUSE);
    }

    /** 停止所有任务 并置状态为网络切换暂停 */
    public synchronized void pauseForNetworkChange() {
        pauseAllWithStatus(DownloadStatus.STATUS_PAUSE_FOR_NETWORK_CHANGE);
    }

    /** 停止所有任务 并置状态为网络错误暂停 */
    public synchronized void pauseForNetwork() {
        pauseAllWithStatus(DownloadStatus.STATUS_PAUSE_FOR_NETWORK);
    }

    /**
     * 全部暂停 <br />
     * 所有"下载"、"等待"中的任务状态置为指定状态
     */
    private void pauseAllWithStatus(DownloadStatus status) {
        // 先处理等待队列
        AbstractTaskRunner thread;
        // Locks the same monitor that PendingTaskQueue's methods use, so the queue cannot change
        // while it is being drained.
        synchronized (taskQueue.queue) {
            Iterator<AbstractTaskRunner> runnerIterator = taskQueue.queue.iterator();
            while (runnerIterator.hasNext()) {
                thread = runnerIterator.next();
                runnerIterator.remove();
                updateTaskStatus(thread.getTask(), status);
            }
        }

        // 再处理下载队列
        writeLock.lock();
        if (!downloadThreads.isEmpty()) {
            // Walking backwards keeps remove(i) from shifting elements that have not been visited
            // yet.
            for (int i = downloadThreads.size() - 1; i >= 0; i--) {
                thread = downloadThreads.get(i);
                thread.cancel();
                downloadThreads.remove(i);
                updateTaskStatus(thread.getTask(), status);
            }
        }
        writeLock.unlock();
    }

    /***************************** 控制删除 *****************************/

    /** 删除这些任务 */
    public synchronized void deleteDownloads(@NonNull List<Long> taskIds, boolean forceDelete) {
        DownloadIdValidator.validateDelete(taskIds);

        for (long taskId : taskIds) {
            removeRunningThread(taskId);
            removeQueuedTask(taskId);
            DownloadTask task = DownloadTaskDao.getTask(taskId);
            if (task == null) {
                continue;
            }

            // Falls back to a default ServiceCallback so that probe creation below has an object
            // to call.
            ServiceCallback callback = DownloadWorkerFactory.getInstance();
            //如果外部设置的callback为null  则创建一个默认的callback 避免空指针
            if (callback == null) {
                callback = new ServiceCallback();
            }

            List<DownloadResource> resources = task.getResources();
            try {
                // Only a forced delete submits a probe per resource to the pool. The finally block
                // deletes the record and sends the deleted message even if execute throws, for
                // example after shutdown.
                if (forceDelete) {
                    for (DownloadResource resource : resources) {
                        executor.execute(callback.createProbe(resource));
                    }
                }
            } finally {
                DownloadTaskDao.deleteTask(taskId);
                // 发送删除完成消息
                new DownloadMessageHelper().notifyDeleted(taskId).send(context);
            }
        }
    }

    /***************************** 控制重新下载 *****************************/

    /**
     * 封装两步Action: <br/>
     * 1. 停止正在下载的任务 <br/>
     * 2. 重新执行正在下载的任务
     */
    public synchronized void reDownloadTasks(@NonNull List<Long> taskIds) {
        DownloadIdValidator.validateReDownload(taskIds);
        // Pausing first ensures the task is neither running nor pending when its resources are
        // probed and its record is reset.
        pauseTasks(taskIds);
        List<Long> storedIds = new ArrayList<Long>();
        for (long taskId : taskIds) {
            DownloadTask task = DownloadTaskDao.getTask(taskId);
            if (task == null) {
                continue;
            }
            storedIds.add(taskId);
            ServiceCallback callback = DownloadWorkerFactory.getInstance();
            if (callback == null) {
                callback = new ServiceCallback();
            }
            for (DownloadResource resource : task.getResources()) {
                // Unlike delete, probes are always submitted here, and a rejection from execute
                // propagates out of this method.
                executor.execute(callback.createProbe(resource));
            }
            DownloadTaskDao.resetTask(taskId);
            new DownloadMessageHelper().notifyReDownload(taskId).send(context);
        }
        // Only ids whose task still exists are re-added; they go through the normal queue path.
        addDownloads(storedIds);
    }

    /***************************** 状态查询 *****************************/

    private boolean isDownloading(long taskId) {
        // The emptiness check happens before the read lock is taken. The scan itself runs under
        // the lock and unlocks on both exits.
        if (!downloadThreads.isEmpty()) {
            readLock.lock();
            for (AbstractTaskRunner thread : downloadThreads) {
                if (thread.getTaskId() == taskId) {
                    readLock.unlock();
                    return true;
                }
            }
            readLock.unlock();
            return false;
        } else {
            return false;
        }
    }

    private boolean isQueued(long taskId) {
        if (taskQueue.size() > 0) {
            // Scans the pending runners by index from the end; each getAt takes the queue monitor
            // separately.
            for (int i = taskQueue.size() - 1; i >= 0; i--) {
                if (taskQueue.getAt(i).getTaskId() == taskId) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private boolean removeRunningThread(long taskId) {
        if (!downloadThreads.isEmpty()) {
            writeLock.lock();
            for (AbstractTaskRunner thread : downloadThreads) {
                if (thread.getTaskId() == taskId) {
                    // The method returns right after removing, so the for-each loop never
                    // continues over the modified list. Cancelling happens only if the removal
                    // succeeded.
                    if (downloadThreads.remove(thread)) {
                        thread.cancel();
                        writeLock.unlock();
                        return true;
                    } else {
                        Log.e(LOG_TAG, "downloadThreads remove return false, taskId = " + thread
                                .getTaskId());
                        break;
                    }
                }
            }
            writeLock.unlock();
            return false;
        } else {
            return false;
        }
    }

    private boolean removeQueuedTask(long taskId) {
        if (taskQueue.size() > 0) {
            for (int i = taskQueue.size() - 1; i >= 0; i--) {
                if (taskQueue.getAt(i).getTaskId() == taskId) {
                    // Removes by object, using the same runner instance that was found at index i.
                    taskQueue.remove(taskQueue.getAt(i));
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /*********************** 辅助 ***********************/

    public int getDownloadThreadCount() {
        return downloadThreads.size();
    }

    public int getQueuedCount() {
        return taskQueue.size();
    }

    /**
     * 为指定任务创建下载线程
     */
    private AbstractTaskRunner createDownloadThread(long taskId) {

        // The task is read once here. The listener callbacks work on the task passed to them and
        // save it before broadcasting.
        DownloadTask task = DownloadTaskDao.getTask(taskId);
        DownloadListener downloadListener = new DownloadListener() {

            @Override
            public void onPreparing(DownloadTask task) {
                task.setStatus(DownloadStatus.STATUS_PREPARING);
                task.save();
                // 发送准备中消息
                DownloadMessageHelper helper = new DownloadMessageHelper()
                        .notifyPreparing(task.getTaskId(), task.getProgress());
                helper.send(context);
            }

            @Override
            public void onDownloading(DownloadTask task) {
                task.setStatus(DownloadStatus.STATUS_DOWNLOADING);
                task.save();
                // 发送下载中消息
                DownloadMessageHelper helper = new DownloadMessageHelper()
                        .notifyDownloading(task.getTaskId());
                helper.send(context);
            }

            @Override
            public void onProgress(DownloadTask task, int progress) {
                task.setProgress(progress);
                task.save();
                // 发送下载进度消息
                DownloadMessageHelper helper = new DownloadMessageHelper()
                        .notifyProgress(task.getTaskId(), progress);
                helper.send(context);
            }

            @Override
            public void onPauseForNetwork(DownloadTask task) {
                // Frees the slot so take() can dispatch another runner, then saves and broadcasts
                // the network-pause status.
                removeRunningThread(task.getTaskId());
                updateTaskStatus(task, DownloadStatus.STATUS_PAUSE_FOR_NETWORK);
            }

            @Override
            public void onCompleted(DownloadTask task) {

                Log.d(LOG_TAG, "onCompleted taskId = " + task.getTaskId());

                // Progress is forced to 100 whatever the last reported value was.
                task.setProgress(100);
                task.setStatus(DownloadStatus.STATUS_COMPLETED);
                task.save();

                // Removing the finished runner frees a running slot for the dispatcher.
                removeRunningThread(task.getTaskId());

                // 发送下载完成消息
                DownloadMessageHelper helper = new DownloadMessageHelper()
                        .notifyCompleted(task.getTaskId());
                helper.send(context);
            }

            @Override
            public void onError(DownloadTask task, final Throwable e) {
                e.printStackTrace();
                task.setStatus(DownloadStatus.STATUS_ERROR);
                task.setError(e.getMessage());
                task.save();

                // The error message is saved on the task, and the runner's slot is freed before
                // the error is broadcast.
                removeRunningThread(task.getTaskId());

                // 发送下载错误消息
                DownloadMessageHelper helper = new DownloadMessageHelper()
                        .notifyError(task.getTaskId(), e.getMessage());
                helper.send(context);
            }

            @Override
            public void onFileSize(DownloadTask task, long length) {
                // 发送文件大小消息
                DownloadMessageHelper helper = new DownloadMessageHelper()
                        .notifyFileSize(task.getTaskId(), length);
                helper.send(context);
            }
        };

        return DownloadWorkerFactory.getInstance().createTaskRunner(context, task, downloadListener);
    }

    /**
     * Saves the given status on the task and broadcasts it. Callers use it for every pause path.
     */
    private void updateTaskStatus(DownloadTask task, DownloadStatus stastus) {
        task.setStatus(stastus);
        task.save();

        // 发送状态
        DownloadMessageHelper helper = new DownloadMessageHelper().notifyStatus(task
                .getTaskId(), stastus);
        helper.send(context);
    }

    /**
     * 设置为等待状态
     *
     * @param task 该task置为等待状态
     */
    private void setWaiting(DownloadTask task) {
        try {
            // Waits 100 ms on the caller's thread before the waiting status. If the sleep is
            // interrupted, the status is not changed at all.
            Thread.sleep(100);
            task.setStatus(DownloadStatus.STATUS_WAITING);
            task.save();
            // 发送等待中消息
            DownloadMessageHelper helper = new DownloadMessageHelper()
                    .notifyWaiting(task.getTaskId());
            helper.send(context);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A FIFO of runners waiting for a slot. It reads the manager's downloadThreads, locks and
     * limit directly.
     */
    private class PendingTaskQueue {

        private Queue<AbstractTaskRunner> queue = new LinkedList<AbstractTaskRunner>();

        public void offer(AbstractTaskRunner thread) {
            readLock.lock();
            // The count is taken before the new runner is added. For example, with a limit of 3, 2
            // running and 1 pending give 3, so the new task is marked waiting. With 2 running and
            // 0 pending the count is 2, so no waiting status is sent.
            int currentCount = downloadThreads.size() + size();
            readLock.unlock();
            synchronized (queue) {
                queue.offer(thread);
            }
            // 如果下载中和等待中的总数达到最大线程数，就把task设成Waiting状态
            if (currentCount >= maxDownloadThreadCount) {
                // Runs outside the queue monitor, so the 100 ms sleep in setWaiting does not block
                // other queue users.
                setWaiting(thread.getTask());
            }
        }

        /**
         * Holds the read lock only while checking capacity and polling. It releases the lock
         * during each one-second sleep so that writers can add or remove running runners.
         */
        public AbstractTaskRunner take() {
            readLock.lock();
            do {
                if (downloadThreads.size() < maxDownloadThreadCount) {
                    AbstractTaskRunner taskRunner;
                    synchronized (queue) {
                        taskRunner = queue.poll();
                    }
                    if (taskRunner != null) {
                        readLock.unlock();
                        return taskRunner;
                    }
                }
                readLock.unlock();

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                readLock.lock();
            } while (true);
        }

        public AbstractTaskRunner getAt(int index) {
            synchronized (queue) {
                // An index past the end returns null instead of throwing.
                if (index >= size()) {
                    return null;
                }
                // The cast holds because the queue is always created as a LinkedList.
                return ((LinkedList<AbstractTaskRunner>) queue).get(index);
            }
        }

        public int size() {
            synchronized (queue) {
                return queue.size();
            }
        }

        public boolean remove(AbstractTaskRunner taskRunner) {
            synchronized (queue) {
                return queue.remove(taskRunner);
            }
        }
    }
}
