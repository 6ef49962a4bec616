/*
 * Runs one background daemon thread per name, kept in a static registry. It executes the job entry
 * either with queued parameters or, each time the interval passes, with the default parameter.
 * notifyNewJob queues a parameter and starts the thread if needed. The loop makes its first pass
 * at once, then waits on mJobs for a job or the interval. It skips a pass when the network or
 * storage condition fails. On exit it removes itself from the registry, so the next workerWithName
 * call creates a new thread.
 */
package com.nd.smartcan.datalayer.tools;

import android.os.Environment;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 按名字共用的后台工作线程：每隔 timeInterval 秒用默认参数执行一次任务，
 * notifyNewJob 带参数立即执行一次。可要求有网络 / 有存储卡时才执行，
 * quitOnFinished 时执行成功一次后退出
 */
public final class WorkerThread extends Thread {
    private static final String TAG = "WorkerThread";
    /**
     * Only used under the WorkerThread class lock, both in workerWithName and in run on exit.
     */
    private static final Map<String, WorkerThread> sWorkers = new HashMap<String, WorkerThread>();

    private final String mName;
    private final LinkedList<Map<String, Object>> mJobs = new LinkedList<Map<String, Object>>();
    private IActionInterface mJobEntry;
    private Map<String, Object> mDefaultParam;
    private boolean mNeedNetwork;
    private boolean mSdCard;
    private boolean mQuitOnFinished;
    private long mTimeIntervalMs;
    private volatile boolean mQuit;

    private WorkerThread(String name) {
        super("WorkerThread-" + name);
        mName = name;
        // Daemon so that a waiting worker does not keep the process alive.
        setDaemon(true);
    }

    /** 同名的工作线程只有一个；线程结束后再取会得到新的 */
    public static synchronized WorkerThread workerWithName(String name) {
        WorkerThread worker = sWorkers.get(name);
        // A worker that was asked to quit, or has ended, is replaced, so callers never get a
        // finished thread. A new worker is returned unstarted.
        if (worker == null || worker.mQuit || worker.getState() == State.TERMINATED) {
            worker = new WorkerThread(name);
            sWorkers.put(name, worker);
        }
        return worker;
    }

    public void setJobEntry(IActionInterface jobEntry) {
        mJobEntry = jobEntry;
    }

    public void setDefaultParam(Map<String, Object> defaultParam) {
        mDefaultParam = defaultParam;
    }

    public void setNeedNetwork(boolean needNetwork) {
        mNeedNetwork = needNetwork;
    }

    public void setSdCard(boolean sdCard) {
        mSdCard = sdCard;
    }

    public void setQuitOnFinished(boolean quitOnFinished) {
        mQuitOnFinished = quitOnFinished;
    }

    /** 定时执行的间隔（秒），不大于 0 时只在有新任务时执行 */
    public void setTimeInterval(long seconds) {
        // Stored in milliseconds for wait, so 30 becomes 30000.
        mTimeIntervalMs = seconds * 1000L;
    }

    /** 启动线程（已启动时不重复启动） */
    public synchronized void startThread() {
        // Checked under the lock so two callers cannot both call start, which throws
        // IllegalThreadStateException the second time.
        if (getState() == State.NEW) {
            start();
        }
    }

    /** 加入一个任务并唤醒线程；线程未启动时启动它 */
    public void notifyNewJob(Map<String, Object> param) {
        // The job is added and notifyAll is called under the same lock the loop waits on, so a
        // waiting loop wakes and finds the job.
        synchronized (mJobs) {
            mJobs.add(param);
            mJobs.notifyAll();
        }
        startThread();
    }

    @Override
    public void run() {
        boolean first = true;
        while (!mQuit) {
            Map<String, Object> param;
            synchronized (mJobs) {
                // The first pass skips waiting and runs at once. Later passes wait until notified
                // or until the interval passes.
                if (mJobs.isEmpty() && !first) {
                    try {
                        if (mTimeIntervalMs > 0) {
                            mJobs.wait(mTimeIntervalMs);
                        } else {
                            mJobs.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop and the thread.
                        break;
                    }
                }
                // Queued jobs are taken first, in the order they were added. After a timeout with
                // no job, the default parameter is used, and it may be null.
                param = mJobs.isEmpty() ? mDefaultParam : mJobs.removeFirst();
            }
            first = false;
            if (mQuit) {
                break;
            }
            // When the conditions fail, the parameter taken this pass is neither run nor queued
            // again, and the loop goes back to waiting.
            if (!canRun()) {
                continue;
            }
            boolean done = false;
            try {
                if (mJobEntry != null) {
                    mJobEntry.doAction(param);
                }
                // A null job entry still counts as done, so with quitOnFinished the thread ends
                // after its first allowed pass.
                done = true;
            } catch (Exception e) {
                Logger.w(TAG, mName + " job failed: " + e.getMessage());
            }
            // Only a pass without an exception counts. A failed run is retried on the next timeout
            // or job.
            if (done && mQuitOnFinished) {
                mQuit = true;
            }
        }
        synchronized (WorkerThread.class) {
            // Removes only its own entry, because workerWithName may already have put a new worker
            // under the same name.
            if (sWorkers.get(mName) == this) {
                sWorkers.remove(mName);
            }
        }
    }

    private boolean canRun() {
        if (mNeedNetwork && !SdkEnvironment.isNetworkAvailable()) {
            return false;
        }
        // With sdCard set, external storage must also be mounted.
        return !mSdCard || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
