/*
 * An RxJava scheduler that caches threads. Each Worker borrows a single-threaded PooledWorker from
 * an EvictionPool, and unsubscribing the Worker puts that thread back on the pool's idle queue
 * with an expiry time. Each live pool has its own evictor thread, which periodically unsubscribes
 * idle workers whose keep-alive has passed. The scheduler keeps its current pool in an
 * AtomicReference: start() swaps the shutdown sentinel for a fresh pool, and shutdown() swaps it
 * back and shuts down the old pool along with every worker it created.
 */
package com.velsavan.android.executor.pool.scheduler;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.schedulers.SchedulerLifecycle;
import rx.internal.util.RxThreadFactory;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class CachedThreadScheduler extends Scheduler implements SchedulerLifecycle {
  private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
  /**
   * This worker is unsubscribed in the static block. borrowWorker returns it once a pool has been
   * shut down.
   */
  static final PooledWorker sharedWorker = new PooledWorker(RxThreadFactory.NONE);
  static final EvictionPool emptyPool;
  final ThreadFactory threadFactory;
  final long keepAliveNanos;
  final AtomicReference<EvictionPool> pool;

  static {
    sharedWorker.unsubscribe();

    // A null unit skips the evictor, so the null factory is never called. Because the pool is shut
    // down right away, borrowWorker returns sharedWorker before it would ever build a worker.
    emptyPool = new EvictionPool(null, 0L, null);
    emptyPool.shutdownPool();
  }

  public CachedThreadScheduler(ThreadFactory threadFactory) {
    // The default keep-alive is 10 seconds.
    this(threadFactory, 10L, keepAliveUnit);
  }

  /**
   * @param keepAliveTime The keep-alive time for cached thread
   * @param unit The unit to use for the keep-alive time
   */
  public CachedThreadScheduler(ThreadFactory threadFactory, long keepAliveTime, TimeUnit unit) {
    this.threadFactory = threadFactory;
    // Converted once here; 10 seconds becomes 10,000,000,000 ns. EvictionPool then receives
    // NANOSECONDS, so its own conversion keeps the value as it is.
    this.keepAliveNanos = unit.toNanos(keepAliveTime);

    // Starts at the sentinel so start() can swap in a live pool.
    this.pool = new AtomicReference<EvictionPool>(emptyPool);
    start();
  }

  @Override public void start() {
    EvictionPool update = new EvictionPool(threadFactory, keepAliveNanos, TimeUnit.NANOSECONDS);
    // This only replaces the sentinel. If a live pool is already installed, the newly built one,
    // along with its evictor thread, is shut down at once.
    if (!pool.compareAndSet(emptyPool, update)) {
      update.shutdownPool();
    }
  }

  @Override public void shutdown() {
    for (; ; ) {
      EvictionPool curr = pool.get();
      // Already shut down, so repeated calls do nothing.
      if (curr == emptyPool) {
        return;
      }
      // Only the thread that wins the swap shuts curr down. A thread that loses the race reads the
      // reference again and retries.
      if (pool.compareAndSet(curr, emptyPool)) {
        curr.shutdownPool();
        return;
      }
    }
  }

  /**
   * Pool of idle workers that periodically evicts the expired ones.
   */
  static final class EvictionPool {
    private final ThreadFactory threadFactory;
    private final long keepAliveNanos;
    private final ConcurrentLinkedQueue<PooledWorker> idleWorkers;
    private final CompositeSubscription allWorkers;
    private final ScheduledExecutorService evictorService;
    private final Future<?> evictorTask;

    EvictionPool(final ThreadFactory threadFactory, long keepAliveNanos, TimeUnit unit) {
      this.threadFactory = threadFactory;
      // With no unit, the keep-alive stays 0 and no evictor is started.
      this.keepAliveNanos = unit != null ? unit.toNanos(keepAliveNanos) : 0L;
      this.idleWorkers = new ConcurrentLinkedQueue<PooledWorker>();
      this.allWorkers = new CompositeSubscription();

      ScheduledExecutorService evictor = null;
      Future<?> task = null;
      if (unit != null) {
        evictor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
          @Override public Thread newThread(Runnable r) {
            // Evictor threads come from the pool's own factory with a suffix. With
            // NamedThreadFactory("IO"), a name looks like "EPool - IO - 1 (Evictor)".
            Thread thread = threadFactory.newThread(r);
            thread.setName(thread.getName() + " (Evictor)");
            return thread;
          }
        });
        NewThreadWorker.tryEnableCancelPolicy(evictor);
        // The first run happens one keep-alive period after creation, and each later run waits one
        // period after the previous run ends. With 10 seconds, an idle worker can therefore live
        // up to nearly 20 seconds.
        task =
            evictor.scheduleWithFixedDelay(new Runnable() {
              @Override public void run() {
                evictExpired();
              }
            }, this.keepAliveNanos, this.keepAliveNanos, TimeUnit.NANOSECONDS);
      }
      evictorService = evictor;
      evictorTask = task;
    }

    PooledWorker borrowWorker() {
      // allWorkers is unsubscribed only once shutdownPool has run.
      if (allWorkers.isUnsubscribed()) {
        // pool is shutdown
        return sharedWorker;
      }

      // poll can return null if another thread takes the last idle worker after the isEmpty check,
      // so the loop checks again.
      while (!idleWorkers.isEmpty()) {
        PooledWorker w = idleWorkers.poll();
        if (w != null) {
          return w;
        }
      }

      // No cached worker found, so create a new one.
      PooledWorker w = new PooledWorker(threadFactory);
      // Tracked here so that shutdownPool unsubscribes it even while it is borrowed.
      allWorkers.add(w);
      return w;
    }

    void returnWorker(PooledWorker w) {
      // Because keepAliveNanos is constant and offer appends at the tail, the queue stays ordered
      // by expiry time.
      w.setExpirationTime(now() + keepAliveNanos);
      idleWorkers.offer(w);
    }

    void evictExpired() {
      if (idleWorkers.isEmpty()) {
        return;
      }

      long currentTimestamp = now();
      // Iterating a ConcurrentLinkedQueue is weakly consistent and does not throw when borrowers
      // poll at the same time.
      for (PooledWorker pooledWorker : idleWorkers) {
        if (pooledWorker.getExpirationTime() <= currentTimestamp) {
          // remove returns false if a borrower polled this worker first. In that case it is left
          // alone, so a worker in use is not killed.
          if (idleWorkers.remove(pooledWorker)) {
            // CompositeSubscription.remove also unsubscribes the worker, which shuts down its
            // thread.
            allWorkers.remove(pooledWorker);
          }
        } else {
          // Queue is ordered with the worker that will expire first in the beginning, so when we
          // find a non-expired worker we can stop evicting.
          break;
        }
      }
    }

    long now() {
      // nanoTime is monotonic, and its values are only compared with each other.
      return System.nanoTime();
    }

    void shutdownPool() {
      try {
        if (evictorTask != null) {
          evictorTask.cancel(true);
        }
        if (evictorService != null) {
          evictorService.shutdownNow();
        }
      } finally {
        // In finally, so every worker is unsubscribed even if cancelling the evictor throws.
        allWorkers.unsubscribe();
      }
    }
  }

  static final class PooledWorker extends NewThreadWorker {
    /**
     * Set by returnWorker before the worker enters the idle queue, and read by evictExpired.
     */
    private long expirationTime = 0L;

    PooledWorker(ThreadFactory threadFactory) {
      super(threadFactory);
    }

    public long getExpirationTime() {
      return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
      this.expirationTime = expirationTime;
    }
  }

  @Override
  public Worker createWorker() {
    // Binds to the pool current at creation; after shutdown(), that is the sentinel and so the shared
    // dead worker.
    return new ScheduledWorker(pool.get());
  }

  /**
   * The Worker handed to Rx callers. It wraps one borrowed PooledWorker, tracks the actions it
   * schedules, and is itself the Action0 that returns the thread to the pool.
   */
  static final class ScheduledWorker extends Worker implements Action0 {
    private final CompositeSubscription subscriptions;
    /**
     * Ensures the borrowed thread is returned at most once.
     */
    final AtomicBoolean unsubscribedFlag;
    private final EvictionPool pool;
    private final PooledWorker poolWorker;

    ScheduledWorker(EvictionPool pool) {
      this.subscriptions = new CompositeSubscription();
      this.pool = pool;
      this.unsubscribedFlag = new AtomicBoolean();
      this.poolWorker = pool.borrowWorker();
    }

    /**
     * The return is queued on the pooled thread itself, so it runs after actions already queued
     * there. The compare-and-set makes repeated calls harmless.
     */
    @Override public void unsubscribe() {
      if (unsubscribedFlag.compareAndSet(false, true)) {
        // unsubscribing this Worker means that we give the ThreadWorker back to the pool.
        poolWorker.schedule(this);
      }
      // Pending actions are cancelled, and any that still run see isUnsubscribed and skip their
      // body.
      subscriptions.unsubscribe();
    }

    @Override public void call() {
      // Runs on the pooled thread and marks it idle with a fresh expiry.
      pool.returnWorker(poolWorker);
    }

    @Override public boolean isUnsubscribed() {
      return subscriptions.isUnsubscribed();
    }

    @Override
    public Subscription schedule(Action0 action) {
      return schedule(action, 0, null);
    }

    @Override
    public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
      if (subscriptions.isUnsubscribed()) {
        // don't schedule, we are unsubscribed
        return Subscriptions.unsubscribed();
      }

      ScheduledAction s = poolWorker.scheduleActual(new Action0() {
        @Override
        public void call() {
          // Skips the action if this worker was unsubscribed after the action was queued.
          if (isUnsubscribed()) {
            return;
          }
          action.call();
        }
      }, delayTime, unit);

      subscriptions.add(s);
      // With its parent linked, the ScheduledAction removes itself from subscriptions when it
      // finishes or is cancelled, so the composite does not keep growing.
      s.addParent(subscriptions);
      return s;
    }
  }
}
