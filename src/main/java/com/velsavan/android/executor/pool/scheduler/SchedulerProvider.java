package com.velsavan.android.executor.pool.scheduler;

import rx.Scheduler;
import rx.plugins.RxJavaSchedulersHook;

/**
 * Schedulers based on {@link com.velsavan.android.executor.pool.executor.ExecutorProvider}.
 */
public class SchedulerProvider extends RxJavaSchedulersHook {
  @Override
  public Scheduler getIOScheduler() {
    // getIOScheduler() and getNewThreadScheduler() both give the pool's IO scheduler.
    return SchedulerHolder.getIoScheduler();
  }

  @Override
  public Scheduler getNewThreadScheduler() {
    return SchedulerHolder.getIoScheduler();
  }

  @Override
  public Scheduler getComputationScheduler() {
    return SchedulerHolder.getComputationScheduler();
  }
}
