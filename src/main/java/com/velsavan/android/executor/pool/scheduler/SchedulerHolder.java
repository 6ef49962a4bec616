/*
 * Owns the library's RxJava schedulers: a cached-thread IO scheduler, and schedulers wrapping
 * ExecutorProvider's computation and main-thread executors. The getters return these unless the
 * feature flag is off, in which case they return the FallbackSchedulers instead.
 */
package com.velsavan.android.executor.pool.scheduler;

import com.velsavan.android.executor.pool.executor.ExecutorProvider;
import com.velsavan.android.executor.pool.executor.RxFeatures;
import com.velsavan.android.executor.pool.thread.NamedThreadFactory;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class SchedulerHolder {
  /**
   * Built at class load. Its constructor starts a pool and that pool's evictor thread straight
   * away.
   */
  private static Scheduler ioScheduler =
      new CachedThreadScheduler(new NamedThreadFactory("IO"));

  private static Scheduler computationScheduler =
      Schedulers.from(ExecutorProvider.getComputationExecutor());

  private static Scheduler mainThreadScheduler =
      Schedulers.from(ExecutorProvider.getMainThreadExecutor());

  public static Scheduler getIoScheduler() {
    return !RxFeatures.isEnabled() ? FallbackSchedulers.ioFallback : ioScheduler;
  }

  public static Scheduler getComputationScheduler() {
    return !RxFeatures.isEnabled() ? FallbackSchedulers.computationFallback : computationScheduler;
  }
}
