package com.nd.hy.android.hermes.frame.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nd.hy.android.hermes.frame.base.Priority;
import com.nd.hy.android.hermes.frame.pool.PriorityRunnable;
import com.nd.hy.android.hermes.frame.pool.PriorityThreadPool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MultiThreadedIntentService extends Service {
    /**
     * Idle time of 30000 ms between the last task finishing and stopSelf.
     */
    private static final long STOP_DELAY_MILLIS =
            TimeUnit.SECONDS.toMillis(30);

    /**
     * The value under this key must be a Priority. If it is absent, NORMAL is used.
     */
    public static final String PRIORITY_EXTRA = MultiThreadedIntentService.class.getPackage().getName() + ".priority";

    /**
     * The Executor used to run the submitted intents
     */
    private PriorityThreadPool<PriorityRunnable> executor;
    /**
     * Keeps track of the submitted tasks. Finished tasks are removed from the list; once the list
     * is empty, the service is stopped after a delay unless new tasks arrive.
     */
    private ArrayList<Future<?>> futures;
    /**
     * Handle to deliver messages to the Main Thread
     */
    private Handler handler;
    /**
     * It holds the sequence of incoming Service intents, in order to have FIFO behaviour among intents of
     * the same priority.
     */
    private AtomicInteger sequenceCounter = new AtomicInteger();
    /**
     * Number of submitted tasks whose onHandleIntent has not yet returned.
     */
    private final AtomicInteger pendingTasks = new AtomicInteger();
    /**
     * Whether {@link #onStartCommand(Intent, int, int)} asks the system to redeliver the Intent.
     */
	private boolean redeliver;

	/**
	 * Returns the maximum number of threads. Subclasses may override this
	 * method to allow the derived classes to use a different number of threads.
	 *
	 * @return The maximum number of threads the Thread Pool will create.
	 */
	protected int getMaxThreadCount() {
		// Overrides must return a value greater than zero, or onCreate throws.
		return 3;
	}

    @Override
	public void onCreate() {
        super.onCreate();
        executor = createExecutor();
        // The no-argument Handler binds to the looper of onCreate's thread, the main thread, which
        // cleanupRunnable requires.
        handler = new Handler() ;
        futures = new ArrayList<Future<?>>();
    }

    /**
     * Creates the thread pool executor.
     *
     * @return Never null
     */
	private PriorityThreadPool<PriorityRunnable> createExecutor() {
		int maxThreadCount = getMaxThreadCount();
        if (maxThreadCount <= 0) {
            throw new IllegalArgumentException("Maximum number of threads must be strictly positive");
        }
        return new PriorityThreadPool<PriorityRunnable>(maxThreadCount);
	}

	@Override
	public void onStart(Intent intent, int startId) {
        // Cancel any pending delayed stop, so an intent arriving during the idle window is not cut
        // off.
        handler.removeCallbacks(stopSelfRunnable);
        Future<?> future = executor.schedule(new IntentTask(intent));
        futures.add(future);
        pendingTasks.incrementAndGet();
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		return (redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY);
	}

    private final Runnable stopSelfRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };

    private final Runnable cleanupRunnable = new Runnable() {
        @Override
		public void run() {
            // futures is a plain ArrayList, so it is only touched on the main thread.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                throw new IllegalStateException("This runnable can only be called in the Main thread!");
            }
            ArrayList<Future<?>> futureList = futures;
            for (int i = 0; i < futureList.size(); i++) {
                Future<?> future = futureList.get(i);
                if (future.isDone()) {
                    futureList.remove(i);
                    // Step back so the element shifted into slot i is not skipped.
                    i--;
                }
            }
            // Schedule the stop only when nothing is pending. onStart removes this callback again
            // if new work arrives.
            if (pendingTasks.get() == 0) {
                futureList.clear();
                handler.postDelayed(stopSelfRunnable, STOP_DELAY_MILLIS);
            }
        }
    };

    private class IntentTask implements PriorityRunnable {
        private final Intent intent;
        private Priority priority;
        private Integer sequence;

        @Override
        public int compareTo(Object another) {
            // Comparing against anything but an IntentTask throws ClassCastException.
            return comparePriority((IntentTask) another);
        }

        public IntentTask(Intent theIntent) {
            this.intent = theIntent;
            // The sequence is taken when onStart runs on the main thread, so it follows arrival
            // order.
            sequence = nextSequence();
            readPriority();
        }

        private void readPriority() {
            Serializable serializableExtra = intent.getSerializableExtra(PRIORITY_EXTRA);
            // A non-Priority value under PRIORITY_EXTRA throws ClassCastException here, inside
            // onStart.
            Priority priorityParam = serializableExtra == null ? Priority.NORMAL : (Priority)serializableExtra;
            priority = priorityParam;
        }

        @Override
        public void run() {
            try {
                MultiThreadedIntentService.this.onHandleIntent(intent);
            } finally {
                pendingTasks.decrementAndGet();
                // Removing before posting collapses cleanup requests from several finishing workers
                // into one pending run on the main thread.
                handler.removeCallbacks(cleanupRunnable);
                handler.post(cleanupRunnable);
            }
        }

        public Priority getPriority() {
            return priority;
        }

        public int comparePriority(IntentTask other) {
            Priority priority1 = this.getPriority();
            Priority priority2 = other.getPriority();
            if (priority1 == priority2) {
                // For equal priorities, the lower sequence sorts first, which gives FIFO order.
                return sequence - other.sequence;
            }
            // The higher ordinal sorts first. For example, ordinals 2 vs 0 give 0 - 2 = -2, so
            // this task goes ahead.
            return priority2.ordinal() - priority1.ordinal();
        }
    }

    private int nextSequence() {
        return sequenceCounter.incrementAndGet();
    }

    @Override
	public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service can only be started.
		return null;
	}

	/**
	 * This method is invoked on a worker thread of the pool with a request to
	 * process. Several Intents may be processed at the same time, up to
	 * {@link #getMaxThreadCount()}. When all requests have been handled, the
	 * service stops itself after a delay, so you should not call
	 * {@link #stopSelf}.
	 * 
	 * @param intent The value passed to {@link
	 *            android.content.Context#startService(Intent)}.
	 */
	protected abstract void onHandleIntent(Intent intent);

	
}
