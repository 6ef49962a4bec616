package com.velsavan.android.executor.pool.scheduler;

import rx.d.g;
import rx.f;

/**
 * Schedulers based on {@link com.velsavan.android.executor.pool.executor.ExecutorProvider}.
 */
public class SchedulerProvider extends g {
  @Override
  public f a() {
    // a() and b() both give the pool's IO scheduler.
    return SchedulerHolder.getIoScheduler();
  }

  @Override
  public f b() {
    return SchedulerHolder.getIoScheduler();
  }

  @Override
  public f c() {
    return SchedulerHolder.getComputationScheduler();
  }
}
